/*
 * Serializable EventPayload subtype that carries one required string id field.
 */
package socket.events.inbound

import kotlinx.serialization.Serializable

@Serializable
data class WebSocketConsumerResumedModel(val id: String) : EventPayload()
