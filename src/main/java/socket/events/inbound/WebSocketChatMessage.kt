/*
 * Holds one inbound chat message, decoded by kotlinx.serialization as an EventPayload subtype.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only userId, displayName and type are required; any other field missing from the input decodes
 * as null.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketChatMessage")
internal data class WebSocketChatMessage(
    val message: String? = null,
    val userId: String,
    val displayName: String,
    val type: Int,
    val link: String? = null,
    val time: Long? = null,
    val name: String? = null,
    val size: Long? = null
) : EventPayload()
