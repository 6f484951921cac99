/*
 * Handles a socket consumer-closed event by passing its payload to the participant controller's
 * onPeerVideoMuted.
 */
package app.controllers

import app.realtime.WebSocketEventHandler
import socket.events.Event
import socket.events.inbound.WebSocketConsumerClosedModel

internal class ConsumerClosedHandler(private val controller: ParticipantController) : WebSocketEventHandler {
    override suspend fun handle(event: Event) {
        // Any other payload type makes the cast throw ClassCastException.
        controller.onPeerVideoMuted(event.payload as WebSocketConsumerClosedModel)
    }
}
