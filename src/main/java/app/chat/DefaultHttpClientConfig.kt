/*
 * Configures a Ktor client by installing content negotiation, set up by ContentNegotiationConfig,
 * and HttpTimeout, set up by TimeoutConfig. DefaultChatFileUploader builds its client with it.
 */
package app.chat

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation

internal object DefaultHttpClientConfig: (HttpClientConfig<*>) -> Unit {
    override fun invoke(config: HttpClientConfig<*>) {
        config.install(ContentNegotiation) {
            ContentNegotiationConfig(this)
        }
        config.install(HttpTimeout) {
            TimeoutConfig(
                this
            )
        }
    }
}
