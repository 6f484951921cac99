package api

import app.auth.AuthPayload
import app.auth.SQSPacketStructure
import app.observability.RemoteLogger
import auth.Credentials
import callstats.events.EventChunk
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import io.ktor.http.isSuccess
import kotlinx.serialization.json.Json
import java.io.IOException

/**
 * Sends call-stats event chunks to the call-stats endpoint (the [URL_SETTING] system property),
 * each as an [SQSPacketStructure] JSON body for the peer in [authPayload].
 */
class AuthClient(private val logger: RemoteLogger, val credentials: Credentials) {
    /** The peer the events belong to; set by CallStats.setPeer before anything is sent. */
    var authPayload: AuthPayload? = null

    private val client = HttpClient()

    suspend fun send(chunk: EventChunk) {
        val peer = checkNotNull(authPayload) { "call stats peer is not set" }
        val url = checkNotNull(System.getProperty(URL_SETTING)) { "$URL_SETTING is not set" }
        val body = json.encodeToString(SQSPacketStructure.serializer(), SQSPacketStructure(chunk, peer.peerId))
        val response = client.post(url) { setBody(TextContent(body, ContentType.Application.Json)) }
        if (!response.status.isSuccess()) throw IOException("call stats upload failed: ${response.status}")
        logger.logInfo("Sent ${chunk.entries.size} call stats events")
    }

    companion object {
        /** System property with the URL the event chunks are posted to. */
        const val URL_SETTING = "callstats.url"

        /** Every field is written, so each entry carries its event kind. */
        val json = Json { encodeDefaults = true }
    }
}
