package app.controllers

import participants.ParticipantCollection

class ApplyParticipantLayoutLambda(private val controller: ParticipantController) :
    (ParticipantCollection) -> Unit {
    override fun invoke(list: ParticipantCollection) {
        // Reads controller.chatChannels when invoked, not when the lambda is created.
        list.applyLayout(controller.chatChannels)
    }
}
