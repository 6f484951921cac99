/*
 * Predicate that is true for any participant whose id equals the captured participant's id.
 */
package app.controllers

import participants.Participant

class SameParticipantIdFilter(private val participant: Participant) : (Participant) -> Boolean {
    override fun invoke(it: Participant): Boolean {
        return it.id == participant.id
    }
}
