/*
 * Predicate that is true when a participant's id equals the stored id string.
 */
package app.controllers

import participants.Participant

class ParticipantIdEqualsFilter(private val id: String) : (Participant) -> Boolean {
    override fun invoke(it: Participant): Boolean {
        return it.id == id
    }
}
