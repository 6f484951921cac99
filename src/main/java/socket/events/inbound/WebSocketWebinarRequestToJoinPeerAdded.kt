/*
 * Inbound event payload announcing a webinar join request, with an id, a name and a request type.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All three fields are required strings with no defaults.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWebinarRequestToJoinPeerAdded")
data class WebSocketWebinarRequestToJoinPeerAdded(
    val id: String,
    val name: String,
    val requestToJoinType: String
) : EventPayload()
