/*
 * Reports the stored participant as having left by calling onParticipantLeave on the collection it
 * is handed.
 */
package app.controllers

import participants.Participant
import participants.ParticipantCollection

class RemoveParticipantFromCollection(private val participant: Participant) :
    (ParticipantCollection) -> Unit {
    override fun invoke(coll: ParticipantCollection) {
        coll.onParticipantLeave(participant)
    }
}
