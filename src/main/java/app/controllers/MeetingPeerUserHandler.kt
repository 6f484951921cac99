/*
 * Handles a socket peer-user event by passing its payload to the participant controller's
 * onPeerJoined; any other payload type makes the cast throw.
 */
package app.controllers

import app.realtime.WebSocketEventHandler
import socket.events.Event
import socket.events.inbound.WebSocketMeetingPeerUser

internal class MeetingPeerUserHandler(private val controller: ParticipantController) : WebSocketEventHandler {

    override suspend fun handle(event: Event) {
        controller.onPeerJoined(event.payload as WebSocketMeetingPeerUser)
    }
}
