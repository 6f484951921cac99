/*
 * Inbound event payload naming, by id, a webinar stage peer.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoded as an EventPayload subtype chosen by this serial name.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWebinarStagePeer")
data class WebSocketWebinarStagePeer(
    val id: String
) : EventPayload()
