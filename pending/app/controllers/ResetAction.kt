package app.controllers

import db.ParticipantMutator

/**
 * Action that resets the given participant mutator.
 */
object ResetAction : (ParticipantMutator) -> Unit {

    /**
     * Holds no state, so one shared instance serves every caller.
     */
    override fun invoke(mutator: ParticipantMutator) {
        mutator.reset()
    }
}
