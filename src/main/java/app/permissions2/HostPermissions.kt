package app.permissions2

/**
 * What the local participant may do to other peers as a host.
 */
data class HostPermissions(
    val canMuteAudio: Boolean,
    val canMuteVideo: Boolean,
    val canKickParticipant: Boolean,
    val canPinParticipant: Boolean,
    val canTriggerRecording: Boolean,
    val canAcceptRequests: Boolean,
    val canAcceptStageRequests: Boolean,
)
