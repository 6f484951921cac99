/*
 * Forwards a peer-mute socket event to the participant controller, casting its payload to
 * WebSocketPeerMuteModel.
 */
package app.controllers

import socket.events.inbound.WebSocketPeerMuteModel
import socket.events.Event
import app.realtime.WebSocketEventHandler

internal class PeerMuteHandler(private val controller: ParticipantController) : WebSocketEventHandler {
    override suspend fun handle(event: Event) {
        controller.onPeerAudioMuted(event.payload as WebSocketPeerMuteModel)
    }
}
