package app.feature

/**
 * Flags of a participant, as the room sends them for each peer (see inbound MeetingPeerFlags).
 */
data class ParticipantFlags(
    val recorder: Boolean,
    val hiddenParticipant: Boolean,
    val webinarHiddenParticipant: Boolean,
)
