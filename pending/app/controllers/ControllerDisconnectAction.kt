/*
 * Singleton action that tells a meeting events consumer to handle disconnection.
 */
package app.controllers

import app.listeners.MeetingEventsConsumer

object ControllerDisconnectAction : (MeetingEventsConsumer) -> Unit {
    override fun invoke(consumer: MeetingEventsConsumer) = consumer.onDisconnect()
}
