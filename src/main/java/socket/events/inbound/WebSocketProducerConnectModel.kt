/*
 * Inbound EventPayload subtype carrying only an id.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The id has no default, so a payload without it fails to decode.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketProducerConnectModel")
data class WebSocketProducerConnectModel(
    val id: String
) : EventPayload()
