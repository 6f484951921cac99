package app.controllers

import participants.ParticipantCollection

/**
 * Replaces the collection's participants with the controller's active
 * participants, keeping only the first participant for each ID.
 */
internal class UniquePeersFilter(
    private val controller: ParticipantController,
) : (ParticipantCollection) -> Unit {

    override fun invoke(collection: ParticipantCollection) {
        // distinctBy keeps the first entry per id, so ids [a, b, a] become [a, b].
        collection.setParticipants(controller.activeParticipants.distinctBy { it.id })
    }
}
