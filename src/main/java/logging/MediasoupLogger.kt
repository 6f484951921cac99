package logging

import app.observability.RemoteLogger
import media.rtp.Logger2

/** Media client logger that writes into the remote log. */
class MediasoupLogger : Logger2 {
    override fun debug(message: String) = RemoteLogger.logDebug(message)

    override fun info(message: String) = RemoteLogger.logInfo(message)

    override fun warn(message: String) = RemoteLogger.logWarn(message)

    override fun error(message: String) = RemoteLogger.logError(message)
}
