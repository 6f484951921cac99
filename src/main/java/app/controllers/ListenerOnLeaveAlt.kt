/*
 * Stateless singleton that calls onUnpinned on the listener passed in.
 */
package app.controllers

import participants.ParticipantListener

object ListenerOnLeaveAlt : (ParticipantListener) -> Unit {
    override fun invoke(ls: ParticipantListener) {
        ls.onUnpinned()
    }
}
