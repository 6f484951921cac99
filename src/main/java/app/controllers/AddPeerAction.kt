package app.controllers

import participants.ParticipantCollection
import participants.Participant

/**
 * Action that adds a peer to the participant collection and notifies of the change.
 */
class AddPeerAction(
    private val peer: Participant,
) : (ParticipantCollection) -> Unit {

    override fun invoke(collection: ParticipantCollection) {
        // Add before notifying, so listeners see the new peer when told of the change.
        collection.onParticipantJoin(peer)
    }
}
