/*
 * Predicate comparing a participant's id with the id of the fixed target participant.
 */
package app.controllers

import participants.Participant

class ParticipantSameAsTarget(private val participant: Participant) : (Participant) -> Boolean {
    override fun invoke(it: Participant): Boolean {
        return it.id == participant.id
    }
}
