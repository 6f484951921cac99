/*
 * Turns a room-node peer record into a Participant: the local peer's own record yields the
 * existing self object, and any other record builds a new remote participant from the record's
 * identity, flags, preset and media state.
 */
package socket.events.inbound

import app.controllers.ParticipantController
import app.feature.ParticipantFlags
import host.HostController
import participants.LocalPeer
import participants.Participant

/**
 * Builds a remote Participant from the event. Kept apart from [WebSocketMeetingPeerUser] because it
 * needs the participant model.
 */
internal fun WebSocketMeetingPeerUser.Companion.toParticipant(
    meetingPeerUser: WebSocketMeetingPeerUser,
    self: LocalPeer,
    participantController: ParticipantController,
    hostController: HostController,
): Participant {
    // When the record is the local peer's own, the existing self object is returned, so callers
    // hold one object for it rather than a second copy.
    if (meetingPeerUser.id == self.id) return self

    // A missing name, client-specific id or preset becomes "", and a missing host flag becomes
    // false.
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
        // The record carries mute rather than enabled, so it is inverted: audioMuted true starts
        // the participant with audio off.
        setAudioEnabled(!meetingPeerUser.audioMuted)
        // Video is set only when the record has it; a null leaves the participant's own starting
        // value in place.
        meetingPeerUser.videoEnabled?.let { setVideoEnabled(it) }
        stageStatus = meetingPeerUser.stageStatus
    }
}
