/*
 * True for a participant whose id equals the peer id given at construction.
 */
package app.controllers

import participants.Participant

class PeerIdMatchPredicate(
    private val peerId: String,
) : (Participant) -> Boolean {
    override fun invoke(participant: Participant): Boolean = participant.id == this.peerId
}
