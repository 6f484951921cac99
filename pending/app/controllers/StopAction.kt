package app.controllers

import listeners.ParticipantCollection

/**
 * Stateless action that empties whichever collection it is applied to.
 */
internal object StopAction : (ParticipantCollection) -> Unit {
    override fun invoke(collection: ParticipantCollection) = collection.clear()
}
