/*
 * Web socket event handler that casts each event's payload to the consumer-closed model and passes
 * it to the participant controller.
 */
package app.controllers

import app.realtime.WebSocketEventHandler
import socket.events.Event
import socket.events.inbound.WebSocketConsumerClosedModel

internal class ConsumerClosedHandler2(private val socketController: ParticipantController) : WebSocketEventHandler {
    override suspend fun handle(event: Event) {
        // A payload of any other type throws a ClassCastException here.
        socketController.onPeerVideoMuted((event.payload as WebSocketConsumerClosedModel))
    }
}
