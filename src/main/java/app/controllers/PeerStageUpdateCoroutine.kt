/*
 * Sets a joined participant's stage status, notifies that peer's listeners and the waitlist, and
 * returns the previous status.
 */
package app.controllers

internal fun ParticipantController.updatePeerStageStatus(
    status: StageState,
    peerId: String
): UpdatePeerStageStatusResult? {
    val participant = joinedParticipants.find { it.id == peerId } ?: return null
    val oldStatus = participant.stageStatus
    // Null means nothing changed: either the peer is unknown or the status is the same.
    if (oldStatus == status) return null

    participant.stageStatus = status
    emitParticipantEvent(peerId) { it.onUpdate(participant) }
    onWaitlistUpdate()
    return UpdatePeerStageStatusResult(oldStageStatus = oldStatus, participant)
}
