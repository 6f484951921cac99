/*
 * Serializable EventPayload subtype carrying one required kickType, held as a plain string.
 */
package socket.events.inbound

import kotlinx.serialization.Serializable

@Serializable
data class WebSocketKickMessage(val kickType: String) : EventPayload()
