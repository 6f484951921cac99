/*
 * Matches participants by id against the participant the ref holds at the moment of each call.
 */
package app.controllers

import kotlin.jvm.internal.Ref
import participants.Participant

class ParticipantSameAsRef(private val ref: Ref.ObjectRef<Participant>) : (Participant) -> Boolean {
    override fun invoke(it: Participant): Boolean {
        return it.id == ref.element.id
    }
}
