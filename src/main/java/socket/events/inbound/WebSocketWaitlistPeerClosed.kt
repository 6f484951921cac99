/*
 * Inbound event payload carrying the id of a closed waitlist peer.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name string must match the sender's type discriminator exactly.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWaitlistPeerClosed")
data class WebSocketWaitlistPeerClosed(
    val id: String
) : EventPayload()
