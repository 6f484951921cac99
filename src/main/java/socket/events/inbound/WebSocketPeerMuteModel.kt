/*
 * Inbound socket event payload naming the peer that was muted.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPeerMuteModel")
data class WebSocketPeerMuteModel(
    val peerId: String
) : EventPayload()
