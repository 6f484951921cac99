package app.controllers

import participants.Participant

/**
 * Predicate that matches a participant by exact equality of its id with the captured string.
 */
class ParticipantIdMatchesFilter(private val id: String) : (Participant) -> Boolean {
    override fun invoke(it: Participant): Boolean {
        return it.id == id
    }
}
