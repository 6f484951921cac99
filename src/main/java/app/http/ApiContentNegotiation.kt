/*
 * Sets up a client's content negotiation to read and write JSON using the settings from
 * RelaxedApiJsonConfig.
 */
package app.http

import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

object ApiContentNegotiation : (ContentNegotiationConfig) -> Unit {
    override fun invoke(config: ContentNegotiationConfig) {
        config.json(Json(builderAction = RelaxedApiJsonConfig))
    }
}
