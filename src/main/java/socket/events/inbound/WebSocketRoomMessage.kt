/*
 * Carries a room message whose payload stays an untyped JsonElement, so any JSON value decodes
 * without a fixed schema.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketRoomMessage")
internal data class WebSocketRoomMessage(
    val payload: JsonElement
) : EventPayload()
