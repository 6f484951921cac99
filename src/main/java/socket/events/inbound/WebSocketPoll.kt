/*
 * Describes a poll received over the socket: its question, options, creator and two visibility
 * flags.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Unlike the other inbound models it does not extend EventPayload, and every field must be present
 * to decode.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPoll")
data class WebSocketPoll(
    val id: String,
    val options: List<WebSocketPollOption>,
    val question: String,
    val anonymous: Boolean,
    val hideVotes: Boolean,
    val createdBy: String,
)
