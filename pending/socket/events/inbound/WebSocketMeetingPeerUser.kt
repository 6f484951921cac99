package socket.events.inbound

import app.controllers.ParticipantController
import app.controllers.StageState
import app.controllers.StageStatus
import app.feature.ParticipantFlags
import host.HostController
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames
import participants.LocalPeer
import participants.Participant
import socket.events.EventPayload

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
internal data class WebSocketMeetingPeerUser(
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
    companion object {
        /**
         * Builds a remote Participant from the event.
         */
        internal fun toParticipant(
            meetingPeerUser: WebSocketMeetingPeerUser,
            self: LocalPeer,
            participantController: ParticipantController,
            hostController: HostController,
        ): Participant {
            // Returns the existing local instance when the event describes this client, so local
            // state is never replaced by a copy built from the event.
            if (meetingPeerUser.id == self.id) return self

            // Absent name, clientSpecificId and metadata presetName become empty strings, and an
            // absent isHost becomes false. Flags come from the nested flags object.
            return Participant(
                id = meetingPeerUser.id,
                userId = meetingPeerUser.userId,
                name = meetingPeerUser.name ?: "",
                picture = meetingPeerUser.picture,
                isHost = meetingPeerUser.isHost ?: false,
                clientSpecificId = meetingPeerUser.clientSpecificId ?: "",
                flags = ParticipantFlags(
                    recorder = meetingPeerUser.flags.recorder,
                    hiddenParticipant = meetingPeerUser.flags.hiddenParticipant,
                    webinarHiddenParticipant = meetingPeerUser.flags.webinarHiddenParticipant,
                ),
                presetName = meetingPeerUser.participantMetadata.presetName ?: "",
                participantController = participantController,
                hostController = hostController,
            ).apply {
                // Always applied. A payload without audioMuted deserializes as false, so the
                // participant starts with audio enabled.
                setAudioEnabled(!meetingPeerUser.audioMuted)
                // Only applied when the field is present. Otherwise the Participant keeps its own
                // default video state.
                meetingPeerUser.videoEnabled?.let { setVideoEnabled(it) }
                // A payload without stageStatus maps from OFF_STAGE.
                stageStatus = meetingPeerUser.stageStatus
            }
        }
    }
}
