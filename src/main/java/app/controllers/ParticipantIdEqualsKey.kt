/*
 * Returns true only for a participant whose id equals the id given at construction.
 */
package app.controllers

import participants.Participant

class ParticipantIdEqualsKey(private val id: String) : (Participant) -> Boolean {
    override fun invoke(it: Participant): Boolean {
        return it.id == id
    }
}
