/*
 * Stateless singleton that calls onScreenShareStarted on the listener it is given.
 */
package app.controllers

import participants.ParticipantListener

object ListenerOnJoinLambda : (ParticipantListener) -> Unit {
    override fun invoke(listener: ParticipantListener) {
        listener.onScreenShareStarted()
    }
}
