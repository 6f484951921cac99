/*
 * Passes the participant currently held in the ref to onActiveSpeakerChanged, so reassigning the
 * ref changes what gets reported.
 */
package app.controllers

import kotlin.jvm.internal.Ref
import participants.Participant
import participants.ParticipantCollection

class SetActiveParticipantLambda(private val ref: Ref.ObjectRef<Participant>) :
    (ParticipantCollection) -> Unit {
    override fun invoke(list: ParticipantCollection) {
        list.onActiveSpeakerChanged(ref.element)
    }
}
