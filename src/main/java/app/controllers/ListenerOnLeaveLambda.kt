/*
 * Singleton function object that calls onUnpinned on whatever listener it receives.
 */
package app.controllers

import participants.ParticipantListener

object ListenerOnLeaveLambda : (ParticipantListener) -> Unit {
    override fun invoke(listener: ParticipantListener) {
        listener.onUnpinned()
    }
}
