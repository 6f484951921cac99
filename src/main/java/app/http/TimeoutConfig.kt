/*
 * Applies one timeout of 30 seconds to a client's connect, socket and whole-request limits.
 */
package app.http

import io.ktor.client.plugins.HttpTimeoutConfig

object TimeoutConfig : (HttpTimeoutConfig) -> Unit {
    private const val TIMEOUT_SECS = 30L

    override fun invoke(configuration: HttpTimeoutConfig) {
        with(configuration) {
            // The HttpTimeout fields take milliseconds: 30 × 1000 = 30000.
            val timeout = TIMEOUT_SECS * 1000
            socketTimeoutMillis = timeout
            requestTimeoutMillis = timeout
            connectTimeoutMillis = timeout
        }
    }
}
