/*
 * Casts the socket event's payload to the selected-peers model and hands the whole model to the
 * participant controller; any other payload type throws ClassCastException.
 */
package app.controllers

import socket.events.Event
import app.realtime.WebSocketEventHandler
import socket.events.inbound.WebSocketSelectedPeersModel

internal class SelectedPeersHandler(
    private val selfController: ParticipantController
) : WebSocketEventHandler {
    override suspend fun handle(event: Event) {
        val payload = event.payload as WebSocketSelectedPeersModel
        selfController.onSelectedPeers(payload)
    }
}
