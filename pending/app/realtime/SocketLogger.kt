package app.realtime

import app.observability.AppLogger
import app.observability.LogLevel as LogLevel2
import qc.f_2

/**
 * [f_2] implementation that forwards the socket library's logs to [AppLogger].
 */
internal class SocketLogger : f_2 {
    override fun b(message: String) {
        AppLogger.instance.logDebug(message)
    }

    /**
     * Warnings keep the throwable whenever one is given.
     */
    override fun f(message: String, e: Throwable?) {
        if (e != null) {
            AppLogger.instance.logWarnException(message, e)
        } else {
            AppLogger.instance.logWarn(message)
        }
    }

    override fun c(message: String) {
        AppLogger.instance.logInfo(message)
    }

    /**
     * Logs at debug level with the error message and stack as extras.
     */
    override fun a(message: String, e: Throwable?) {
        if (e != null) {
            AppLogger.instance.log(
                message = message,
                logLevel = LogLevel2.Debug,
                metadata = mapOf(
                    Pair("error.message", e.message),
                    Pair("error.stack", e.stackTraceToString()),
                    Pair("error.isException", "true"),
                ),
            )
        } else {
            AppLogger.instance.logDebug(message)
        }
    }
}
