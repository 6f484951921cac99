package app.realtime

import app.realtime.types.EventType
import socket.events.Event

/** Handles the room-node events of the types it is added for. */
interface WebSocketEventHandler {
    suspend fun handle(event: Event)
}

/** Adds [handler] for [eventType]; it receives each event's payload. */
fun RoomNodeSocketService.addMessageEventListener(eventType: EventType, handler: suspend (Any?) -> Unit) =
    addMessageEventListener(eventType, object : WebSocketEventHandler {
        override suspend fun handle(event: Event) = handler(event.payload)
    })
