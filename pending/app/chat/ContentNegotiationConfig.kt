package app.chat

import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

internal object ContentNegotiationConfig: (ContentNegotiation.Config) -> Unit {
    override fun invoke(config: ContentNegotiation.Config) {
        // Responses decode with the shared tolerant JsonOptions settings.
        config.json(
            Json {
                JsonOptions(builder = this)
            }
        )
    }
}
