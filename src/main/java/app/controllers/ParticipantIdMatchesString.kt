package app.controllers

import participants.Participant

/**
 * Tests whether a participant's id is equal to the string supplied at construction.
 */
class ParticipantIdMatchesString(private val id: String) : (Participant) -> Boolean {
    override fun invoke(it: Participant): Boolean {
        return it.id == id
    }
}
