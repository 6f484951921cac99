/*
 * Registers a kotlinx JSON serializer on a Ktor client's content negotiation config, with its
 * settings supplied by JsonOptions.
 */
package app.chat

import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig as NegotiationConfig
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

internal object ContentNegotiationConfig: (NegotiationConfig) -> Unit {
    override fun invoke(config: NegotiationConfig) {
        config.json(
            Json {
                JsonOptions(builder = this)
            }
        )
    }
}
