/*
 * Handles a socket event by casting its payload to the peer-left model and passing it to the
 * participant controller; any other payload type throws ClassCastException.
 */
package app.controllers

import app.realtime.WebSocketEventHandler
import socket.events.Event
import socket.events.inbound.WebSocketPeerLeftModel

internal class PeerLeftHandler(
    private val selfController: ParticipantController
) : WebSocketEventHandler {
    override suspend fun handle(event: Event) {
        val payload = event.payload as WebSocketPeerLeftModel
        selfController.onPeerLeft(payload)
    }
}
