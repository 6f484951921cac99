package app.controllers

import db.ParticipantListener

object ClearAction : (ParticipantListener) -> Unit {
    override fun invoke(mutator: ParticipantListener): Unit {
        // Calls onStopped(), while ResetAction is the counterpart that calls onReset().
        mutator.onStopped()
    }
}
