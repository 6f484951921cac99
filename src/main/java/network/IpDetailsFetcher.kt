package network

import callstats.IPDetails
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import kotlinx.serialization.json.Json
import java.io.IOException

/** Looks up the client's public IP and where it is, from an ipinfo-style JSON service. */
class IpDetailsFetcher {
    suspend fun fetch(): IPDetails {
        val url = System.getProperty(URL_SETTING) ?: DEFAULT_URL
        val text = HttpClient().use { client ->
            val response = client.get(url)
            if (!response.status.isSuccess()) throw IOException("IP lookup failed: ${response.status}")
            response.bodyAsText()
        }
        return json.decodeFromString(IPDetails.serializer(), text)
    }

    companion object {
        /** System property with the URL of the IP lookup. */
        const val URL_SETTING = "iplookup.url"
        const val DEFAULT_URL = "https://ipinfo.io/json"

        private val json = Json { ignoreUnknownKeys = true }
    }
}
