/*
 * Logs each uncaught throwable, then passes the same thread and throwable on to the handler that
 * was installed before it, if there is one.
 */
package app.media3

import app.observability.DyteLogger

internal class ErrorReportingHandler(
    private val previousHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread?, exception: Throwable?) {
        DyteLogger.logException("unhandled_exception", exception = exception!!)
        previousHandler?.uncaughtException(thread, exception)
    }
}
