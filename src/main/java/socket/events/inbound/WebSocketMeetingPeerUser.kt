package socket.events.inbound

import app.controllers.StageStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Data model representation of Meeting Peer User
 *
 * @param id  id of room participant of meeting
 * @param userId  id of user
 * @param name name of participant
 * @param device information about the device user is sending meeting peer user event from
 * @param picture picture/avatar of participant
 * @param isHost role of participant
 * @param flags flags associated with participant
 * @param clientSpecificId client specific id
 * @param audioMuted mute status for participant's audio
 * @param videoEnabled indicates whether the video of the participant is enabled or not.
 * @param hiddenParticipant is participant hidden
 * @param participantMetadata metadata of participant
 * @param stageStatus stage status of participant
 * @param requestToJoinType request to join type
 * @param presetType type of permissions assigned to this participant
 */
@Serializable
data class WebSocketMeetingPeerUser(
    val id: String,
    val userId: String,
    @JsonNames("name", "displayName")
    val name: String? = null,
    val device: Device? = null,
    val picture: String? = null,
    val isHost: Boolean? = null,
    val webinarHiddenParticipant: Boolean = false,
    val flags: MeetingPeerFlags = MeetingPeerFlags(),
    val clientSpecificId: String? = null,
    val audioMuted: Boolean = false,
    val hiddenParticipant: Boolean = false,
    @SerialName("metadata")
    val participantMetadata: MeetingPeerMetadata = MeetingPeerMetadata(),
    val stageStatus: StageStatus = StageStatus.OFF_STAGE,
    val requestToJoinType: RequestToJoinType? = null,
    @SerialName("preset")
    val presetType: String? = null,
    val videoEnabled: Boolean? = null,
    val recorderType: RecorderType = RecorderType.NONE,
) : EventPayload() {
    /** Holds toParticipant, which waits with the participant model. */
    companion object
}
