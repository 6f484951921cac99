/*
 * Inbound event payload carrying an id and a producing flag.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is the polymorphic type key, and producing defaults to false when absent.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConnectTransportModel")
data class WebSocketConnectTransportModel(
    val id: String,
    val producing: Boolean = false
) : EventPayload()
