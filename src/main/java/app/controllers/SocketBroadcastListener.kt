/*
 * Turns a room broadcast message into a type and a flat map of values and emits it to the room
 * listeners. The payload bytes are read as UTF-8 JSON that must be an object, and any parsing
 * failure is logged as an error.
 */
package app.controllers

import app.json.JsonConverter
import app.room.BroadcastMessage
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import socketservice.MessageListener

internal class SocketBroadcastListener(private val hiveController: HiveController) : MessageListener {
    override fun onMessage(code: Int, name: String?, data: ByteArray?) {
        with(hiveController) {
            try {
                // A null payload is skipped without logging.
                data?.let {
                    val broadcastResponse = BroadcastMessage.ADAPTER.decode(it)
                    // Only top-level primitives are kept. For {"a":1,"b":{"c":2}}, b is dropped,
                    // and a stays only if JsonConverter gives it a non-null value.
                    val payloadJson =
                            Json
                                    .parseToJsonElement(broadcastResponse.payload.utf8())
                                    .jsonObject
                                    .mapNotNull { (key, value) ->
                                        (value as? JsonPrimitive)?.let { primitive ->
                                            JsonConverter.toPrimitiveValue(primitive)?.let {
                                                key to it
                                            }
                                        }
                                    }
                                    .toMap(HashMap<String, Any>())

                    // Each room listener receives the same type and payload map.
                    container.roomConfig.emitEvent {
                        it.onRoomMessage(
                                type = broadcastResponse.type,
                                payload = payloadJson
                        )
                    }
                }
            } catch (e: Exception) {
                logger.logErrorMessage("HiveController: Error in broadcast message $e")
            }
        }
    }
}
