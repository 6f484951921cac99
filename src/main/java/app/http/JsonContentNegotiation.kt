/*
 * Sets up a client's content negotiation to read and write JSON using the settings from
 * RelaxedJsonConfig.
 */
package app.http

import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

object JsonContentNegotiation : (ContentNegotiationConfig) -> Unit {
    override fun invoke(config: ContentNegotiationConfig) {
        config.json(json = Json(builderAction = RelaxedJsonConfig))
    }
}
