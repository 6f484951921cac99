// Stand-in for the meeting backend's session API: it keeps the meetings and their participants,
// issues each participant's auth token (`header.payload.signature`, the payload naming the meeting
// and the participant, signed with the server's key) and answers the REST calls a session starts
// with: the participant and its preset, the meeting (title, room-node link, transport) and the ICE
// servers. A token whose signature fails is refused (401); one for a meeting the server doesn't
// know gets 404.
package meetingserver

import io.evbenor.core.network.models.BorderRadiusType
import io.evbenor.core.network.models.BorderWidthType
import io.evbenor.core.network.models.IceServerData
import io.evbenor.core.network.models.IceServersWrapper
import io.evbenor.core.network.models.MediaConfig
import io.evbenor.core.network.models.MediaPreset
import io.evbenor.core.network.models.ParticipantChatPreset
import io.evbenor.core.network.models.ParticipantData
import io.evbenor.core.network.models.ParticipantDataWrapper
import io.evbenor.core.network.models.ParticipantMediaPreset
import io.evbenor.core.network.models.ParticipantPluginPreset
import io.evbenor.core.network.models.ParticipantPollPreset
import io.evbenor.core.network.models.ParticipantPreset
import io.evbenor.core.network.models.ParticipantPresetConfig
import io.evbenor.core.network.models.ParticipantPresetPermission
import io.evbenor.core.network.models.PrivateChatPreset
import io.evbenor.core.network.models.PublicChatPreset
import io.evbenor.core.network.models.UserDataWrapper
import io.evbenor.core.network.models.UserPresetDesignColors
import io.evbenor.core.network.models.UserPresetDesignToken
import io.evbenor.core.network.models.UserPresetUI
import io.evbenor.core.network.models.VideoConfig
import io.evbenor.core.network.models.VideoStreamConfig
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/** A meeting: its [id] names its room on the room node and on the socket service. */
class Meeting(val id: String, val title: String, val useHive: Boolean, val orgId: String) {
    val createdAt: String = Instant.now().toString()
}

/** What a participant's preset allows; the defaults are a host-like participant of a group call. */
data class Preset(
    val name: String = "group_call_host",
    val viewType: String = "GROUP_CALL",
    val media: String = "ALLOWED",
    val canRecord: Boolean = true,
    val canLivestream: Boolean = true,
    val host: Boolean = true,
    val waitingRoomType: String = "SKIP",
    val stageAccess: String = "ALLOWED",
) {
    /** A webinar or a livestream has a stage; in a meeting without one everyone is on it. */
    val stageEnabled: Boolean get() = viewType == "WEBINAR" || viewType == "LIVESTREAM"
}

/** A participant of [meeting], known to the server by its [token]. */
class SessionParticipant(val id: String, val meeting: Meeting, val name: String, val preset: Preset, val token: String)

/** The meetings, participants and tokens of the stand-in. */
class Sessions(private val key: ByteArray = UUID.randomUUID().toString().toByteArray()) {
    val meetings = ConcurrentHashMap<String, Meeting>()
    private val participants = ConcurrentHashMap<String, SessionParticipant>()

    fun createMeeting(title: String = "Meeting", useHive: Boolean = false): Meeting =
        Meeting(UUID.randomUUID().toString(), title, useHive, "org-1").also { meetings[it.id] = it }

    /** Adds a participant to [meeting] and issues its token. */
    fun addParticipant(meeting: Meeting, name: String, preset: Preset = Preset()): SessionParticipant {
        val id = UUID.randomUUID().toString()
        val participant = SessionParticipant(id, meeting, name, preset, token(meeting.id, id, meeting.orgId))
        participants[id] = participant
        return participant
    }

    /** The participant whose id is [peerId] (a participant's peer id is its id). */
    fun participant(peerId: String): SessionParticipant? = participants[peerId]

    /** A signed token for [participantId] in [meetingId]; the meeting need not exist. */
    fun token(meetingId: String, participantId: String, orgId: String = "org-1"): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val header = encoder.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val payload = Base64.getEncoder().encodeToString(buildJsonObject {
            put("meetingId", meetingId)
            put("participantId", participantId)
            put("roomName", meetingId)
            put("orgId", orgId)
        }.toString().toByteArray())
        return "$header.$payload.${sign("$header.$payload")}"
    }

    private fun sign(text: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key, "HmacSHA256"))
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.toByteArray()))
    }

    /** The participant a token names, once its signature holds; [Lookup.meeting] is null for an unknown meeting. */
    fun lookup(token: String): Lookup? {
        val parts = token.split(".")
        if (parts.size != 3 || sign("${parts[0]}.${parts[1]}") != parts[2]) return null
        val payload = Json.parseToJsonElement(String(Base64.getDecoder().decode(parts[1]))).jsonObject
        val meeting = meetings[payload.getValue("meetingId").jsonPrimitive.content]
        return Lookup(meeting, participants[payload.getValue("participantId").jsonPrimitive.content]?.takeIf { it.meeting === meeting })
    }

    /** The caller of a REST request, from its bearer token. */
    fun caller(call: ApplicationCall): Lookup? =
        call.request.headers["Authorization"]?.removePrefix("Bearer ")?.let { lookup(it) }

    class Lookup(val meeting: Meeting?, val participant: SessionParticipant?)
}

private val json = Json { encodeDefaults = true }

private suspend fun ApplicationCall.respondError(status: HttpStatusCode, message: String) = respondText(
    buildJsonObject { put("success", false); putJsonObject("error") { put("code", status.value); put("message", message) } }.toString(),
    ContentType.Application.Json, status,
)

/** The preset as the participant-details reply carries it. */
private fun Preset.toParticipantPreset(createdAt: String): ParticipantPreset {
    val video = VideoConfig("hd", 30)
    return ParticipantPreset(
        id = name, createdAt = createdAt, updateAt = createdAt, name = name,
        permissions = ParticipantPresetPermission(
            media = ParticipantMediaPreset(MediaPreset(media), MediaPreset(media), MediaPreset(media)),
            chat = ParticipantChatPreset(PublicChatPreset(true, true, true), PrivateChatPreset(true, true, true, true)),
            plugins = ParticipantPluginPreset(canClose = host, canStart = host, config = emptyMap()),
            polls = ParticipantPollPreset(canCreate = true, canVote = true, canView = true),
            waitingRoomType = enumValueOf(waitingRoomType),
            stageEnabled = stageEnabled,
            stageAccess = enumValueOf(stageAccess),
            disableParticipantAudio = host, disableParticipantVideo = host, kickParticipant = host,
            pinParticipant = host, canRecord = canRecord, canLivestream = canLivestream,
            acceptWaitingRequests = host, acceptPresentRequests = host, canSpotlight = host,
        ),
        ui = UserPresetUI(
            UserPresetDesignToken(
                BorderRadiusType.ROUNDED, BorderWidthType.THIN, 4, "dark",
                UserPresetDesignColors(mapOf("500" to "#2160FD"), mapOf("1000" to "#080808"), "#FF2D2D", "#FFFFFF", "#FFFFFF", "#62A504", "#1A1A1A", "#FFCD07"),
            )
        ),
        config = ParticipantPresetConfig(viewType, MediaConfig(video, video), VideoStreamConfig(9, 25), 1),
    )
}

/** The preset the REST API serves for the participant [peerId], or null for an unknown peer. */
fun MeetingServer.presetOf(peerId: String): ParticipantPreset? =
    sessions.participant(peerId)?.let { it.preset.toParticipantPreset(it.meeting.createdAt) }

internal fun MeetingServer.registerSessionHandlers(): Sessions {
    val sessions = Sessions()
    restRoutes += {
        get("/v2/internals/participant-details") {
            val caller = sessions.caller(call) ?: return@get call.respondError(HttpStatusCode.Unauthorized, "invalid token")
            val meeting = caller.meeting ?: return@get call.respondError(HttpStatusCode.NotFound, "meeting not found")
            val participant = caller.participant ?: return@get call.respondError(HttpStatusCode.NotFound, "participant not found")
            val data = ParticipantDataWrapper(
                ParticipantData(participant.id, participant.name, participant.id, meeting.orgId),
                participant.preset.toParticipantPreset(meeting.createdAt),
            )
            call.respondText(json.encodeToString(UserDataWrapper.serializer(), UserDataWrapper(true, data)), ContentType.Application.Json)
        }
        get("/v2/internals/meeting-session") {
            val meeting = sessions.caller(call)?.meeting ?: return@get call.respondError(HttpStatusCode.NotFound, "meeting not found")
            call.respondText(buildJsonObject {
                put("success", true)
                putJsonObject("data") {
                    put("title", meeting.title)
                    put("room_node_link", roomNode.link(meeting.id))
                    put("use_hive_media", meeting.useHive)
                }
            }.toString(), ContentType.Application.Json)
        }
        get("/v2/internals/ice-servers") {
            val participant = sessions.caller(call)?.participant ?: return@get call.respondError(HttpStatusCode.Unauthorized, "invalid token")
            val servers = IceServersWrapper(listOf(IceServerData("turn:${MeetingServer.HOST}:3478", participant.id, participant.token.takeLast(16), "password")))
            call.respondText(json.encodeToString(IceServersWrapper.serializer(), servers), ContentType.Application.Json)
        }
    }
    return sessions
}
