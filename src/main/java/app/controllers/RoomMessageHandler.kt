/*
 * Turns a socket room message into a type string and a flat map of primitive values, then hands
 * both to the listener hub as one RoomMessageDispatch.
 */
package app.controllers

import app.json.JsonConverter
import app.realtime.WebSocketEventHandler
import socket.events.Event
import socket.events.inbound.WebSocketRoomMessage
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal class RoomMessageHandler(private val roomListener: ListenerHub) : WebSocketEventHandler {

    override suspend fun handle(event: Event) {
        val roomMessage = event.payload as WebSocketRoomMessage
        // jsonObject throws IllegalArgumentException if the payload is not a JSON object.
        val payloadJson = roomMessage.payload.jsonObject
        // A missing type key gives the literal string "null", so {"payload":{"a":1}} is dispatched
        // with type "null".
        val eventType = "${payloadJson["type"]?.jsonPrimitive?.content}"
        // Without a payload key nothing is emitted. For example, payload {"n":1,"o":{}} keeps n,
        // if it converts, and drops the nested object o.
        payloadJson["payload"]?.let { payload ->
            val payloadMap = payload.jsonObject
            // Keep only primitive values that convert to a plain value
            val data = hashMapOf<String, Any>().apply {
                payloadMap.entries.forEach {
                    // Entries that are not primitives are dropped, as are null conversions.
                    val value = JsonConverter.toPrimitiveValue(it.value as? JsonPrimitive ?: return@forEach)
                    put(it.key, value ?: return@forEach)
                }
            }
            roomListener.emitEvent(RoomMessageDispatch(eventType, data))
        }
    }
}
