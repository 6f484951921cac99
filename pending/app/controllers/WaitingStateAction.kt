/*
 * Singleton action that reports the waiting participant status to a chat events consumer.
 */
package app.controllers

import app.listeners.ChatEventsConsumer
import participants.ParticipantStatus

object WaitingStateAction : (ChatEventsConsumer) -> Unit {
    override fun invoke(consumer: ChatEventsConsumer) = consumer.onStatusChanged(ParticipantStatus.WAITING)
}
