/*
 * Predicate that is true only for the participant whose id equals the controller's pinned peer id.
 */
package app.controllers

import participants.Participant

internal class ActivePeerMatcher(private val controller: ParticipantController) : (Participant) -> Boolean {
    override fun invoke(participant: Participant): Boolean = participant.id == controller.pinnedPeerId
}
