/*
 * Inbound socket event payload naming a pinned peer.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * peerId defaults to null, so JSON without that key still decodes.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPeerPinnedModel")
data class WebSocketPeerPinnedModel(
    val peerId: String? = null
) : EventPayload()
