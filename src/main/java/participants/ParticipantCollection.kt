package participants

import app.feature.DyteMeetingParticipant

/**
 * Listens to the participants of the room as a whole: joins and leaves, media, pins, the active
 * speaker, screen shares and the grid.
 */
interface ParticipantCollection {
    fun onParticipantJoin(participant: Participant)

    fun onParticipantLeave(participant: Participant)

    fun onAudioUpdate(audioEnabled: Boolean, participant: DyteMeetingParticipant)

    fun onVideoUpdate(videoEnabled: Boolean, participant: DyteMeetingParticipant)

    fun onParticipantPinned(participant: Participant)

    fun onParticipantUnpinned(participant: Participant)

    fun onActiveSpeakerChanged(participant: Participant)

    fun onNoActiveSpeaker()

    fun onScreenShareStarted(participant: Participant)

    fun onScreenShareEnded(participant: Participant)

    fun onScreenSharesUpdated()

    /** The participants now shown in the grid. */
    fun setParticipants(participants: List<Participant>)

    /** Everyone added to the meeting, joined or not. */
    fun onAllParticipantsUpdated(allParticipants: List<DyteParticipant>)

    fun onUpdate(participants: RoomParticipants)
}
