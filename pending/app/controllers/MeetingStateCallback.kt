/*
 * Hands the hub's local participant to a chat events consumer, using an empty-named UNKNOWN
 * participant when the hub reports none.
 */
package app.controllers

import db.ChatEventsConsumer
import participants.ParticipantInfo
import participants.ParticipantRole

class MeetingStateCallback(
    private val controller: ListenerHub
) : (ChatEventsConsumer) -> Unit {
    override fun invoke(events: ChatEventsConsumer) {

        val localParticipant = controller.localParticipantInfo() ?: ParticipantInfo("", ParticipantRole.UNKNOWN)
        events.update(localParticipant)

    }

}
