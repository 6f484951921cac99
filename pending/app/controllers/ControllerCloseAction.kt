/*
 * Singleton action that tells a meeting events consumer to handle closing.
 */
package app.controllers

import app.listeners.MeetingEventsConsumer

object ControllerCloseAction : (MeetingEventsConsumer) -> Unit {
    override fun invoke(consumer: MeetingEventsConsumer) = consumer.onClose()
}
