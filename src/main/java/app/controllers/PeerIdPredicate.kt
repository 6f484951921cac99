/*
 * True for a participant whose id equals the target id given at construction.
 */
package app.controllers

import participants.Participant

class PeerIdPredicate(
    private val targetId: String,
) : (Participant) -> Boolean {
    override fun invoke(participant: Participant): Boolean = participant.id == targetId
}
