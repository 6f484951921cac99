/*
 * Passes the participant fixed at construction to the collection's onParticipantJoin each time it
 * is invoked.
 */
package app.controllers

import participants.Participant
import participants.ParticipantCollection

class AppendParticipantAndRefresh(private val participant: Participant) :
    (ParticipantCollection) -> Unit {
    override fun invoke(coll: ParticipantCollection) {
        coll.onParticipantJoin(participant)
    }
}
