/*
 * Passes its captured participant to onParticipantPinned on the collection it is invoked with.
 */
package app.controllers

import participants.Participant
import participants.ParticipantCollection

class ReplaceParticipantLambda(private val participant: Participant) :
    (ParticipantCollection) -> Unit {
    override fun invoke(list: ParticipantCollection) {
        list.onParticipantPinned(participant)
    }
}
