/*
 * Passes its fixed participant to onParticipantJoin on whichever collection it is invoked with.
 */
package app.controllers

import participants.Participant
import participants.ParticipantCollection

class InsertParticipantAndRefresh(private val participant: Participant) :
    (ParticipantCollection) -> Unit {
    override fun invoke(coll: ParticipantCollection) {
        coll.onParticipantJoin(participant)
    }
}
