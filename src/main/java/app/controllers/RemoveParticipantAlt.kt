/*
 * Calls onParticipantLeave on the collection it is invoked with, passing the participant from its
 * constructor.
 */
package app.controllers

import participants.Participant
import participants.ParticipantCollection

class RemoveParticipantAlt(private val participant: Participant) :
    (ParticipantCollection) -> Unit {
    override fun invoke(list: ParticipantCollection) {
        list.onParticipantLeave(participant)
    }
}
