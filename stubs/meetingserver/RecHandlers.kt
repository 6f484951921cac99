// Stand-in for the backend's recording, livestream, feature-flag and log-upload services. Recording
// and livestream are started and stopped over REST; each meeting's state is kept here and told to
// its peers: on the socket service as the RECORDING_* and LIVESTREAM_* / ROOM_PEER_COUNT broadcasts,
// on the room node as the recorder peer joining and leaving. The flags endpoint (Flagsmith's
// identities API) answers each identity with the flags configured for its traits; the logs endpoint
// keeps every batch it receives.
package meetingserver

import app.room.ActiveRecording
import app.room.RoomPeerCountResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import socketservice.SocketEventCodes
import stage.LiveStreamingEvent

/** A meeting's recording and livestream as the backend keeps them. */
class MeetingMedia(val meetingId: String) {
    /** The id of the recording in progress, or null. */
    var recordingId: String? = null
    var liveStreamId: String? = null
    var playbackUrl: String? = null
    /** The livestream's viewers, last counted when it was told to the peers. */
    var viewerCount = 0
}

/** One configured flag: on for every identity, or only for those whose [trait] has that value. */
class FlagRule(val name: String, val value: String?, val enabled: Boolean, val trait: Pair<String, String>?)

/** The state of these services: per meeting, the flags configuration and the uploaded logs. */
class RecServices {
    val meetings = ConcurrentHashMap<String, MeetingMedia>()
    val flagRules = CopyOnWriteArrayList<FlagRule>()
    /** Each log upload as received (a PostDyteLogs body), oldest first. */
    val logBatches = CopyOnWriteArrayList<JsonObject>()

    /** Sets flag [name] for every identity or, with [trait], for those having it; later settings win. */
    fun setFlag(name: String, value: String?, enabled: Boolean = true, trait: Pair<String, String>? = null) {
        flagRules += FlagRule(name, value, enabled, trait)
    }

    /** The flags that apply to an identity with these [traits]: the last matching rule of each name. */
    fun flagsFor(traits: Map<String, String?>): Collection<FlagRule> =
        flagRules.filter { rule -> rule.trait == null || traits[rule.trait.first] == rule.trait.second }
            .associateBy { it.name }.values

    fun meeting(meetingId: String) = meetings.getOrPut(meetingId) { MeetingMedia(meetingId) }
}

const val FLAGS_PATH = "/api/v1/identities/"
const val LOGS_PATH = "/v2/internals/logs"

/** The participant that a REST request's bearer token names, or null when the token fails or names none. */
private fun MeetingServer.caller(call: ApplicationCall): SessionParticipant? = sessions.caller(call)?.participant

private suspend fun ApplicationCall.respondJson(body: JsonObject, status: HttpStatusCode = HttpStatusCode.OK) =
    respondText(body.toString(), ContentType.Application.Json, status)

private suspend fun ApplicationCall.respondError(status: HttpStatusCode, message: String) =
    respondJson(buildJsonObject { put("success", false); putJsonObject("error") { put("code", status.value); put("message", message) } }, status)

internal fun MeetingServer.registerRecHandlers(): RecServices {
    val services = RecServices()

    /** Sends [event] with [payload] to every peer of the meeting's socket-service room. */
    suspend fun broadcast(caller: SessionParticipant, event: Int, payload: ByteArray) = lock.withLock {
        rooms[caller.meeting.id]?.peers?.values?.toList()
    }?.forEach { it.send(event, "", payload) }

    /** Tells the room-node room that the recorder peer [id] joined ([joined]) or left. */
    fun recorderPeer(caller: SessionParticipant, id: String, joined: Boolean) {
        val room = roomNode.room("/${caller.meeting.id}") ?: return
        val envelope = if (joined) {
            RoomNodeServer.envelope("web-socket-peer-joined", recorderJson(id))
        } else {
            RoomNodeServer.envelope("web-socket-peer-left", buildJsonObject { put("id", id) })
        }
        synchronized(room) { roomNode.push(room, null, envelope) }
    }

    restRoutes += {
        post("/v2/recordings") {
            val caller = caller(call) ?: return@post call.respondError(HttpStatusCode.Unauthorized, "invalid token")
            if (!caller.preset.canRecord) return@post call.respondError(HttpStatusCode.Forbidden, "recording is not permitted")
            val meeting = services.meeting(caller.meeting.id)
            val id = synchronized(meeting) {
                if (meeting.recordingId != null) null else UUID.randomUUID().toString().also { meeting.recordingId = it }
            } ?: return@post call.respondError(HttpStatusCode.Conflict, "a recording is already in progress")
            broadcast(caller, SocketEventCodes.RECORDING_STARTED, ActiveRecording.ADAPTER.encode(ActiveRecording(recording_id = id, recording_status = "RECORDING")))
            recorderPeer(caller, "recorder-$id", joined = true)
            call.respondJson(buildJsonObject { putJsonObject("data") { putJsonObject("recording") { put("id", id) } } })
        }
        put("/v2/recordings/{id}") {
            val caller = caller(call) ?: return@put call.respondError(HttpStatusCode.Unauthorized, "invalid token")
            if (!caller.preset.canRecord) return@put call.respondError(HttpStatusCode.Forbidden, "recording is not permitted")
            val id = call.parameters["id"]
            val action = Json.parseToJsonElement(call.receiveText()).jsonObject["action"]?.jsonPrimitive?.contentOrNull
            if (action != "stop") return@put call.respondError(HttpStatusCode.BadRequest, "unknown action $action")
            val meeting = services.meeting(caller.meeting.id)
            val stopped = synchronized(meeting) { (meeting.recordingId == id).also { if (it) meeting.recordingId = null } }
            if (!stopped) return@put call.respondError(HttpStatusCode.NotFound, "no recording $id in progress")
            broadcast(caller, SocketEventCodes.RECORDING_STOPPED, ActiveRecording.ADAPTER.encode(ActiveRecording(recording_id = id!!, recording_status = "STOPPED")))
            recorderPeer(caller, "recorder-$id", joined = false)
            call.respondJson(buildJsonObject { putJsonObject("data") { put("id", id); put("status", "STOPPED") } })
        }
        get("/v2/recordings/active") {
            val caller = caller(call) ?: return@get call.respondError(HttpStatusCode.Unauthorized, "invalid token")
            val id = services.meetings[call.request.queryParameters["meeting_id"] ?: caller.meeting.id]?.recordingId
                ?: return@get call.respondError(HttpStatusCode.NotFound, "no active recording")
            call.respondJson(buildJsonObject { putJsonObject("data") { put("id", id) } })
        }
        post("/v2/livestreams/start") {
            val caller = caller(call) ?: return@post call.respondError(HttpStatusCode.Unauthorized, "invalid token")
            if (!caller.preset.canLivestream) return@post call.respondError(HttpStatusCode.Forbidden, "livestreaming is not permitted")
            val meeting = services.meeting(caller.meeting.id)
            val started = synchronized(meeting) {
                if (meeting.liveStreamId != null) return@synchronized null
                meeting.liveStreamId = UUID.randomUUID().toString()
                meeting.playbackUrl = "$baseUrl/livestreams/${meeting.liveStreamId}/index.m3u8"
                meeting
            } ?: return@post call.respondError(HttpStatusCode.Conflict, "the livestream is already on")
            val event = LiveStreamingEvent(livestream_id = started.liveStreamId!!, meeting_id = caller.meeting.id, playback_url = started.playbackUrl!!, room_name = caller.meeting.id, status = "LIVE")
            broadcast(caller, SocketEventCodes.LIVESTREAM_STARTED, LiveStreamingEvent.ADAPTER.encode(event))
            // The viewers are the meeting's peers on the socket service.
            started.viewerCount = lock.withLock { rooms[caller.meeting.id]?.peers?.size ?: 0 }
            broadcast(caller, SocketEventCodes.ROOM_PEER_COUNT, RoomPeerCountResponse.ADAPTER.encode(RoomPeerCountResponse(started.viewerCount.toLong(), okio.ByteString.EMPTY)))
            call.respondJson(buildJsonObject { putJsonObject("data") { put("playback_url", started.playbackUrl) } })
        }
        post("/v2/livestreams/stop") {
            val caller = caller(call) ?: return@post call.respondError(HttpStatusCode.Unauthorized, "invalid token")
            if (!caller.preset.canLivestream) return@post call.respondError(HttpStatusCode.Forbidden, "livestreaming is not permitted")
            val meeting = services.meeting(caller.meeting.id)
            val id = synchronized(meeting) { meeting.liveStreamId.also { meeting.liveStreamId = null; meeting.playbackUrl = null; meeting.viewerCount = 0 } }
                ?: return@post call.respondError(HttpStatusCode.NotFound, "no livestream is on")
            val event = LiveStreamingEvent(livestream_id = id, meeting_id = caller.meeting.id, room_name = caller.meeting.id, status = "STOPPED")
            broadcast(caller, SocketEventCodes.LIVESTREAM_STOPPED, LiveStreamingEvent.ADAPTER.encode(event))
            call.respondJson(buildJsonObject { putJsonObject("data") { put("message", "livestream $id stopped") } })
        }
        get("/v2/livestreams/active") {
            val caller = caller(call) ?: return@get call.respondError(HttpStatusCode.Unauthorized, "invalid token")
            val url = services.meetings[caller.meeting.id]?.playbackUrl ?: return@get call.respondError(HttpStatusCode.NotFound, "no livestream is on")
            call.respondJson(buildJsonObject { putJsonObject("data") { put("playback_url", url) } })
        }
        post(FLAGS_PATH) {
            if (call.request.headers["X-Environment-Key"].isNullOrEmpty()) return@post call.respondError(HttpStatusCode.Unauthorized, "no environment key")
            val request = Json.parseToJsonElement(call.receiveText()).jsonObject
            val traits = request["traits"]?.jsonArray.orEmpty().associate {
                it.jsonObject.getValue("trait_key").jsonPrimitive.content to it.jsonObject["trait_value"]?.jsonPrimitive?.contentOrNull
            }
            val body = buildJsonObject {
                put("identifier", request["identifier"]!!)
                put("flags", buildJsonArray {
                    services.flagsFor(traits).forEach { rule ->
                        add(buildJsonObject {
                            putJsonObject("feature") { put("name", rule.name) }
                            put("enabled", rule.enabled)
                            put("feature_state_value", rule.value)
                        })
                    }
                })
                put("traits", request["traits"] ?: buildJsonArray {})
            }
            call.respondJson(body)
        }
        post(LOGS_PATH) {
            val batch = try {
                Json.parseToJsonElement(call.receiveText()).jsonObject.also { it.getValue("meetingMetadata").jsonObject; it.getValue("logs").jsonArray }
            } catch (e: Exception) {
                return@post call.respondError(HttpStatusCode.BadRequest, "bad log batch: ${e.message}")
            }
            services.logBatches += batch
            call.respondJson(buildJsonObject { put("success", true) })
        }
    }

    // A peer joining the room node while a recording is on finds the recorder among the peers.
    val join = roomNode.actions.getValue("join-room")
    roomNode.actions["join-room"] = { r ->
        val recording = services.meetings.values.firstOrNull { "/${it.meetingId}" == r.room.name }?.recordingId
        val reply = join(r)
        val payload = reply?.get("payload")?.jsonObject
        if (recording == null || payload == null) reply else {
            val peers = buildJsonArray { payload["peers"]?.jsonArray?.forEach { add(it) }; add(recorderJson("recorder-$recording")) }
            RoomNodeServer.envelope("join-room", JsonObject(payload + ("peers" to peers)))
        }
    }
    return services
}

/** The recorder as the room node describes a peer: hidden, flagged as the recorder. */
private fun recorderJson(id: String) = buildJsonObject {
    put("id", id)
    put("userId", id)
    put("name", "recorder")
    putJsonObject("flags") { put("recorder", true); put("hiddenParticipant", true) }
    put("recorderType", "RECORDER")
}

