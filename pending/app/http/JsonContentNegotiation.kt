package app.http

import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

object JsonContentNegotiation : (ContentNegotiation.Config) -> Unit {
    override fun invoke(config: ContentNegotiation.Config) {
        // Request and response bodies are encoded and decoded with RelaxedJsonConfig.
        config.json(json = Json(builderAction = RelaxedJsonConfig))
    }
}
