/*
 * Suspends until the wrapped transport's waitForConnection returns or throws.
 */
package app.media2

class TransportInitJob(private val transport: Transport) {
    suspend fun run() { transport.waitForConnection() }
}
