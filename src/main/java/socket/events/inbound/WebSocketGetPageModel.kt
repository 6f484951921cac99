/*
 * Serializable EventPayload subtype listing peer ids, which default to an empty list when absent.
 */
package socket.events.inbound

import kotlinx.serialization.Serializable

@Serializable
data class WebSocketGetPageModel(val peerIds: List<String> = listOf()) : EventPayload()
