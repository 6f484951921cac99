/*
 * Forwards each active-speaker socket event to the participant controller as the peer id taken
 * from its payload.
 */
package app.controllers

import app.realtime.WebSocketEventHandler
import socket.events.Event
import socket.events.inbound.WebSocketActiveSpeakerModel

internal class ActiveSpeakerListener(private val controller: ParticipantController) : WebSocketEventHandler {
    override suspend fun handle(event: Event) {
        controller.onActiveSpeaker(
            (event.payload as WebSocketActiveSpeakerModel).peerId
        )
    }
}
