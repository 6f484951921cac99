/*
 * Announces a peer added to the waitlist; decoding fails unless both id and name are present.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Polymorphic decoding identifies this type by the SerialName string, not by its package.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWaitlistPeerAdded")
internal data class WebSocketWaitlistPeerAdded(
    val id: String,
    val name: String
) : EventPayload()
