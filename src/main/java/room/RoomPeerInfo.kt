/*
 * Immutable snapshot of one room participant, built from a server peer message, where nullable
 * fields may be absent.
 */
package room

import app.controllers.StageState

/**
 * [RoomPeerInfo] represents peer info in the room
 */
data class RoomPeerInfo(
    val peerId: String,
    val userId: String,
    val displayName: String,
    val stageStatus: StageState?,
    val customParticipantId: String?,
    val presetId: String?,
    val presetName: String?,
    val displayPictureUrl: String?,
    val waitlisted: Boolean,
    val flags: PeerFlags?,
) {
    /**
     * Null on the parent whenever the server peer carries no flags.
     */
    data class PeerFlags(
        val recorderType: String,
        val hiddenParticipant: Boolean,
    )
}
