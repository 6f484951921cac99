/*
 * Calls onParticipantLeave on the given collection, passing the participant captured at
 * construction.
 */
package app.controllers

import participants.Participant
import participants.ParticipantCollection

class RemoveParticipantLambda(private val participant: Participant) :
    (ParticipantCollection) -> Unit {
    override fun invoke(list: ParticipantCollection) {
        list.onParticipantLeave(participant)
    }
}
