package app.controllers

import participants.ParticipantCollection

/**
 * Stateless action that tells a collection there is no active speaker.
 */
internal object NoActiveSpeakerEvent : (ParticipantCollection) -> Unit {
    override fun invoke(collection: ParticipantCollection) = collection.onNoActiveSpeaker()
}
