/*
 * Wraps a batch of chat messages as one payload; if the messages field is missing, it decodes to
 * an empty list, not null.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketChatMessagesModel")
internal data class WebSocketChatMessagesModel(
    val messages: List<WebSocketChatMessage> = emptyList()
) : EventPayload()
