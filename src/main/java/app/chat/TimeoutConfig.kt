/*
 * Sets a Ktor client's connect, socket and whole-request timeouts all to 30 seconds (30,000 ms).
 */
package app.chat

import io.ktor.client.plugins.HttpTimeoutConfig

internal object TimeoutConfig: (HttpTimeoutConfig) -> Unit {
    override fun invoke(configuration: HttpTimeoutConfig) {
        val timeout = 30_000L
        configuration.socketTimeoutMillis = timeout
        configuration.requestTimeoutMillis = timeout
        configuration.connectTimeoutMillis = timeout
    }
}
