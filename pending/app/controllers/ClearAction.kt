package app.controllers

import db.ParticipantMutator

object ClearAction : (ParticipantMutator) -> Unit {
    override fun invoke(mutator: ParticipantMutator): Unit {
        // Calls clear(), while ResetAction is the counterpart that calls reset().
        mutator.clear()
    }
}
