/*
 * Predicate matching participants whose id equals the given string.
 */
package app.controllers

import participants.Participant

class StringMatchPredicate(private val value: String) : (Participant) -> Boolean {
    override fun invoke(it: Participant): Boolean {
        return it.id == value
    }
}
