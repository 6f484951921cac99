package app.controllers

import db.ParticipantListener

/**
 * Action that resets the given participant listener.
 */
object ResetAction : (ParticipantListener) -> Unit {

    /**
     * Holds no state, so one shared instance serves every caller.
     */
    override fun invoke(mutator: ParticipantListener) {
        mutator.onReset()
    }
}
