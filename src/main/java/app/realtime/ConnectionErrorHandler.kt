/*
 * Logs a connection error with the exception's message, or a fixed fallback otherwise.
 */
package app.realtime

import app.observability.AppLogger

object ConnectionErrorHandler :
    (Any?) -> Unit {
    override fun invoke(p1: Any?) {
            AppLogger.logError(
                "SocketController | Socket Connection error -> ${(p1 as? Exception)?.message ?: "Socket error"}"
            )
        }
}
