package app.realtime

import app.observability.AppLogger
import app.observability.LogLevel as LogLevel2
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord

/**
 * java.util.logging handler that forwards the socket library's logs to [AppLogger]: severe as
 * [a], warning as [f], info as [c], finer levels as [b].
 */
internal class SocketLogger : Handler() {
    override fun publish(record: LogRecord) {
        val message = record.message ?: return
        when {
            record.level.intValue() >= Level.SEVERE.intValue() -> a(message, record.thrown)
            record.level.intValue() >= Level.WARNING.intValue() -> f(message, record.thrown)
            record.level.intValue() >= Level.INFO.intValue() -> c(message)
            else -> b(message)
        }
    }

    /** Records go out as they come, so there is nothing to flush or close. */
    override fun flush() {}

    override fun close() {}

    fun b(message: String) {
        AppLogger.instance.logDebug(message)
    }

    /**
     * Warnings keep the throwable whenever one is given.
     */
    fun f(message: String, e: Throwable?) {
        if (e != null) {
            AppLogger.instance.logWarnException(message, e)
        } else {
            AppLogger.instance.logWarn(message)
        }
    }

    fun c(message: String) {
        AppLogger.instance.logInfo(message)
    }

    /**
     * Logs at debug level with the error message and stack as extras.
     */
    fun a(message: String, e: Throwable?) {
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
