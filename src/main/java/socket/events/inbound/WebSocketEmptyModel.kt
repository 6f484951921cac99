/*
 * Serializable EventPayload subtype whose only field defaults to null when absent from input.
 */
package socket.events.inbound

import kotlinx.serialization.Serializable

@Serializable
data class WebSocketEmptyModel(val any: String? = null) : EventPayload()
