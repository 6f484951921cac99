/*
 * Singleton action that tells a meeting events consumer to handle starting.
 */
package app.controllers

import app.listeners.MeetingEventsConsumer

object ControllerStartAction : (MeetingEventsConsumer) -> Unit {
    override fun invoke(consumer: MeetingEventsConsumer) = consumer.onStart()
}
