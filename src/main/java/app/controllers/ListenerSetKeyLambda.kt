/*
 * Passes the participant's videoEnabled flag to a listener's onVideoUpdate, reading the flag on
 * each call rather than at construction.
 */
package app.controllers

import app.feature.DyteMeetingParticipant
import participants.ParticipantListener

class ListenerSetKeyLambda(private val participant: DyteMeetingParticipant) :
    (ParticipantListener) -> Unit {
    override fun invoke(l: ParticipantListener) {
        l.onVideoUpdate(participant.videoEnabled)
    }
}
