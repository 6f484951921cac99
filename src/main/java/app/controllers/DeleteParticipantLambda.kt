/*
 * Reports the participant given at construction as leaving by calling onParticipantLeave on the
 * collection it is invoked with.
 */
package app.controllers

import participants.Participant
import participants.ParticipantCollection

class DeleteParticipantLambda(private val participant: Participant) :
    (ParticipantCollection) -> Unit {
    override fun invoke(list: ParticipantCollection) {
        list.onParticipantLeave(participant)
    }
}
