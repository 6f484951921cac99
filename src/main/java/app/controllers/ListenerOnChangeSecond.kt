/*
 * Singleton function object that calls onPinned on whatever listener it receives.
 */
package app.controllers

import participants.ParticipantListener

object ListenerOnChangeSecond : (ParticipantListener) -> Unit {
    override fun invoke(listener: ParticipantListener) {
        listener.onPinned()
    }
}
