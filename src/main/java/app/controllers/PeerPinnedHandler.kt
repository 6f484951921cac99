/*
 * Casts the socket event's payload to the peer-pinned model and passes only its peerId to
 * onPinPeer; any other payload type throws ClassCastException.
 */
package app.controllers

import app.realtime.WebSocketEventHandler
import socket.events.Event
import socket.events.inbound.WebSocketPeerPinnedModel

internal class PeerPinnedHandler(
    private val selfController: ParticipantController
) : WebSocketEventHandler {
    override suspend fun handle(event: Event) {
        val payload = event.payload as WebSocketPeerPinnedModel
        selfController.onPinPeer(payload.peerId)
    }
}
