/*
 * Gives each subclass instance its own HttpClient that logs traffic and uses JSON, plus one shared
 * Json instance that skips unknown keys.
 */
package app.http

import io.ktor.client.HttpClient
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.Logging
import kotlinx.serialization.json.Json

open class HttpClientHolder {
    /**
     * Built once per instance, so every service object opens its own client.
     */
    val client =
        HttpClient {
            install(Logging, LoggingConfig)
            install(ContentNegotiation, ApiContentNegotiation)
        }

    companion object {
        val json = Json { ignoreUnknownKeys = true }
    }
}
