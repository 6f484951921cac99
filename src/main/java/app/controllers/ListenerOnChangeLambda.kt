/*
 * Stateless singleton that calls onPinned on the listener it is given.
 */
package app.controllers

import participants.ParticipantListener

object ListenerOnChangeLambda : (ParticipantListener) -> Unit {
    override fun invoke(listener: ParticipantListener) {
        listener.onPinned()
    }
}
