/*
 * Lists selected peer IDs; peerIds is required, while a missing compulsoryPeers field decodes as
 * null, which differs from an empty list.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketSelectedPeersModel")
internal data class WebSocketSelectedPeersModel(
    val peerIds: List<String>,
    val compulsoryPeers: List<String>? = null
) : EventPayload()
