/*
 * Forwards the participant given at construction to the collection's onScreenShareStarted each
 * time it is invoked.
 */
package app.controllers

import participants.Participant
import participants.ParticipantCollection

class ApplyParticipantUpdate(private val participant: Participant) :
    (ParticipantCollection) -> Unit {
    override fun invoke(coll: ParticipantCollection) {
        coll.onScreenShareStarted(participant)
    }
}
