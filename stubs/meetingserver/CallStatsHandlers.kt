// Stand-in for the call-stats collector and the IP lookup of the meeting backend: the collector
// keeps every event packet it is sent (the peer id and its chunk of events); the IP lookup answers,
// in the ipinfo form, with the caller's own address as the connection shows it.
package meetingserver

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.plugins.origin
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/** What the call-stats endpoint received, in order. */
class CallStatsStore {
    /** Each packet as sent: `{"payload": {"entries": [...]}, "peerId": ...}`. */
    val packets = CopyOnWriteArrayList<JsonObject>()

    /** Every event received from [peerId], oldest first; an event's kind is its "event" field. */
    fun events(peerId: String): List<JsonObject> =
        packets.filter { it["peerId"]?.jsonPrimitive?.content == peerId }
            .flatMap { it.getValue("payload").jsonObject.getValue("entries").jsonArray.map { e -> e.jsonObject } }
}

const val CALL_STATS_PATH = "/callstats/events"
/** The IP lookup, also the REST API's ip-details (SessionCredentials.getIpDetails). */
const val IP_LOOKUP_PATH = "/v2/internals/ip-details"

internal fun MeetingServer.registerCallStatsHandlers(): CallStatsStore {
    val store = CallStatsStore()
    restRoutes += {
        post(CALL_STATS_PATH) {
            val packet = try {
                Json.parseToJsonElement(call.receiveText()).jsonObject.also {
                    it.getValue("peerId").jsonPrimitive.content
                    it.getValue("payload").jsonObject.getValue("entries").jsonArray
                }
            } catch (e: Exception) {
                return@post call.respondText("bad packet: ${e.message}", status = HttpStatusCode.BadRequest)
            }
            store.packets += packet
            call.respondText("""{"success":true}""", ContentType.Application.Json)
        }
        get(IP_LOOKUP_PATH) {
            val ip = call.request.origin.remoteAddress
            val address = InetAddress.getByName(ip)
            // As ipinfo does, a private or loopback address gets no place, only the "bogon" flag.
            val bogon = address.isLoopbackAddress || address.isSiteLocalAddress || address.isLinkLocalAddress || address.isAnyLocalAddress
            val body = buildJsonObject {
                put("ip", ip)
                if (bogon) put("bogon", true)
            }
            call.respondText(body.toString(), ContentType.Application.Json)
        }
    }
    return store
}
