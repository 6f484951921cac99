/*
 * Pairs a participant's stage status from before an update with the participant after that update.
 */
package app.controllers

import participants.Participant

internal data class UpdatePeerStageStatusResult(
    val oldStageStatus: StageStatus,
    val updatedPeer: Participant
)
