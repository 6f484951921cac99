/*
 * Stateless singleton that calls onScreenShareEnded on the listener it is given.
 */
package app.controllers

import participants.ParticipantListener

object ListenerOnUpdateLambda : (ParticipantListener) -> Unit {
    override fun invoke(listener: ParticipantListener) {
        listener.onScreenShareEnded()
    }
}
