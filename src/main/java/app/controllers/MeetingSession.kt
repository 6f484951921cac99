package app.controllers

import app.permissions2.DesignToken
import app.permissions2.ParticipantInfo
import io.ktor.util.decodeBase64String
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import participants.LocalPeer
import participants.MeetingType
import participants.TabType
import spotlight.SpotlightController

/**
 * Session-level view of the meeting. Several properties require participantInfo or host to be set
 * first.
 */
class MeetingSession(val meetingInfo: MeetingInfo, val controllerContainer: ServiceContainer, val telemetry: g7.a_2?, val scope: CoroutineScope) : Identifiable {

    lateinit var participantInfo: ParticipantInfo
    var host: Boolean? = null
    lateinit var designToken: DesignToken
    internal var tabSyncer: SpotlightController? = null
    /**
     * Random per instance and fixed for its lifetime; returned by getId.
     */
    var sessionId = UUID.randomUUID().toString()
    val displayName: String
        get() = (if (meetingInfo.hasMeetingId) meetingInfo.meetingId else meetingInfo.roomName)
                ?: ""
    val displayLabel: String
        get() = (if (meetingInfo.hasMeetingId) meetingInfo.meetingId else meetingInfo.roomName)
                ?: ""
    val meetingName: String
        get() = meetingInfo.roomName ?: ""

    var title: String
        get() = meetingInfo.title ?: ""
        set(value) {
            meetingInfo.title = value
        }
    val viewType: MeetingType
        get() = MeetingType.valueOf(participantInfo.presetInfo.config.viewType)
    val participantName: String
        get() = if (::participantInfo.isInitialized) participantInfo.organizationId else ""

    val isHost: Boolean
        get() = host!!

    override fun getId(): String = sessionId;

    lateinit var roomUuid: String

    /** The local peer's id. */
    val localPeerId: String get() = meetingInfo.peerId ?: ""
    val peerId: String get() = localPeerId

    /** The meeting's name on the room node and in the REST calls: the meeting id from the token. */
    val roomName: String get() = meetingInfo.meetingId ?: ""
    val roomUrl: String get() = roomName
    val auth: MeetingInfo get() = meetingInfo

    /** The container, as the spotlight's Java code reads it. */
    @JvmField
    val container: ControllerContainer = controllerContainer

    /** Makes [tab] the meeting's active tab for everyone (spotlight). */
    suspend fun syncTab(id: String?, tab: TabType) = SyncTabCoroutine(this, id, tab).run()

    /** The local participant. */
    val localUser: LocalPeer get() = controllerContainer.roomConfig.localPeer

    fun getMeetingType(): MeetingType = viewType
    fun meetingType(): MeetingType = viewType
    fun roomId(): String = roomName
    fun peerId(): String = localPeerId
    fun baseUrl(): String = meetingInfo.baseUrl
    fun authToken(): String = meetingInfo.authToken

    /** True while the meeting's media is marked active on the meeting info. */
    fun isMediaActive(): Boolean = meetingInfo.isActive

    /**
     * Reads meetingId from the claims in the token's second dot-separated part, which is
     * base64-decoded JSON.
     */
    fun parseMeetingId() {
        val meetingInfo = meetingInfo
        val authToken = meetingInfo.authToken
        var meetingId: String? = null
        try {
            //parsing token to fetch meetingID
            val chunks = authToken.split(".")
            // A token with no "." throws here; the catch leaves meetingId null.
            val decodedToken = chunks[1].decodeBase64String()
            val tokenMap: MutableMap<String, JsonElement> = Json.parseToJsonElement(decodedToken).jsonObject.toMutableMap()
            if (tokenMap.containsKey("meetingId")) {
                meetingId = tokenMap["meetingId"].toString()
                // toString keeps the JSON quotes: "\"abc\"" becomes "abc".
                meetingId = meetingId.replace("\"", "")
            }
        } catch (e: Exception) {
            print("Error: ${e.message}")
        }
        meetingInfo.meetingId = meetingId
        // Left false on any parse failure or a missing key, so displayName falls back to
        // roomName.
        meetingInfo.hasMeetingId = meetingId != null
    }
}
