package app.http

import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

object ApiContentNegotiation : (ContentNegotiation.Config) -> Unit {
    override fun invoke(config: ContentNegotiation.Config) {
        // Bodies for HttpClientHolder's client use these relaxed JSON settings.
        config.json(Json(builderAction = RelaxedApiJsonConfig))
    }
}
