package app.controllers

import app.permissions2.DesignToken
import app.permissions2.ParticipantInfo
import io.ktor.util.decodeBase64String
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import participants.MeetingType
import spotlight.SpotlightController

/**
 * Session-level view of the meeting. Several properties require participantInfo or host to be set
 * first.
 */
class MeetingSession(val meetingInfo: MeetingInfo, val controllerContainer: ServiceContainer, val telemetry: g7.a_2?, val scope: CoroutineScope) : Identifiable {

    lateinit var participantInfo: ParticipantInfo
    var host: Boolean? = null
    lateinit var designToken: DesignToken
    var tabSyncer: SpotlightController? = null
    /**
     * Random per instance and fixed for its lifetime; returned by getId.
     */
    private var sessionId = UUID.randomUUID().toString()
    val displayName: String
        get() = (if (meetingInfo.hasMeetingId) meetingInfo.meetingId else meetingInfo.fallbackName)
                ?: ""
    val displayLabel: String
        get() = (if (meetingInfo.hasMeetingId) meetingInfo.meetingId else meetingInfo.fallbackName)
                ?: ""
    val meetingName: String
        get() = meetingInfo.meetingName ?: ""

    var title: String
        get() = meetingInfo.title ?: ""
        set(value) {
            meetingInfo.title = value
        }
    val viewType: MeetingType
        get() = MeetingType.valueOf(participantInfo.presetInfo.preset.viewType)
    val participantName: String
        get() = if (::participantInfo.isInitialized) participantInfo.organizationId else ""

    val isHost: Boolean
        get() = host!!

    override fun getId(): String = sessionId;

    lateinit var roomUuid: String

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
        // fallbackName.
        meetingInfo.hasMeetingId = meetingId != null
    }
}
