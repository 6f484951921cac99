package app.controllers

import app.json.JsonConverter
import app.realtime.WebSocketEventHandler
import socket.events.Event
import socket.events.inbound.WebSocketRoomMessage
import wf.c0_2
import wf.j_2

internal class RoomMessageHandler(private val roomListener: ListenerHub) : WebSocketEventHandler {

    override suspend fun handle(event: Event) {
        val roomMessage = event.payload as WebSocketRoomMessage
        val payloadJson = j_2.h(roomMessage.payload)
        // A missing type becomes the string "null" through the template.
        val eventType = "${payloadJson["type"]}"
        // No payload field means no event is emitted.
        payloadJson["payload"]?.let { payload ->
            val payloadMap = j_2.h(payload)
            // Keep only primitive values that convert to a plain value
            val data = hashMapOf<String, Any>().apply {
                payloadMap.entries.forEach {
                    // Entries that are not c0_2 are dropped, as are null conversions.
                    val value = JsonConverter.toPrimitiveValue(it.value as? c0_2 ?: return@forEach)
                    put(it.key, value ?: return@forEach)
                }
            }
            roomListener.emitEvent(RoomMessageDispatch(eventType, data))
        }
    }
}
