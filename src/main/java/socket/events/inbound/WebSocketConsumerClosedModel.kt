/*
 * Inbound event payload holding only the id of a closed consumer.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if id is missing, since it has no default.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConsumerClosedModel")
data class WebSocketConsumerClosedModel(
    val id: String
) : EventPayload()
