/*
 * Inbound EventPayload subtype giving a peer id and its volume.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails if either key is missing.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketActiveSpeakerModel")
data class WebSocketActiveSpeakerModel(
    val peerId: String,
    val volume: Int
) : EventPayload()
