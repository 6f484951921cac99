/*
 * Reports a join on a ParticipantCollection using whatever participant the ref holds when invoked,
 * not when constructed.
 */
package app.controllers

import kotlin.jvm.internal.Ref
import participants.Participant
import participants.ParticipantCollection

class AddParticipantFromRef(private val ref: Ref.ObjectRef<Participant>) :
    (ParticipantCollection) -> Unit {
    override fun invoke(list: ParticipantCollection) {
        list.onParticipantJoin(ref.element)
    }
}
