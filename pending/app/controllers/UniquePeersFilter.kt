package app.controllers

import db.ParticipantCollection

/**
 * Replaces the collection's participants with the controller's active
 * participants, keeping only the first participant for each ID.
 */
class UniquePeersFilter(
    private val controller: ParticipantController,
) : (ParticipantCollection) -> Unit {

    override fun invoke(collection: ParticipantCollection) {
        // distinctBy keeps the first entry per id, so ids [a, b, a] become [a, b].
        collection.replaceAll(controller.activeParticipants.distinctBy { it.id() })
    }
}
