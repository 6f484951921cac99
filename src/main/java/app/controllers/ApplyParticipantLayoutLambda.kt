/*
 * Reads the controller's chatChannels when invoked, copies each channel's id, name, picture and
 * custom_participant_id into a DyteParticipant, and passes the whole list to
 * onAllParticipantsUpdated.
 */
package app.controllers

import participants.DyteParticipant
import participants.ParticipantCollection

internal class ApplyParticipantLayoutLambda(private val controller: ParticipantController) :
    (ParticipantCollection) -> Unit {
    override fun invoke(list: ParticipantCollection) {
        list.onAllParticipantsUpdated(controller.chatChannels.map { DyteParticipant(it.id, it.name, it.picture, it.custom_participant_id) })
    }
}
