package socket.events.inbound

import kotlinx.serialization.Serializable

/** One option of a room-node poll, with its votes. */
@Serializable
data class WebSocketPollOption(
    val text: String,
    val count: Int = 0,
    val votes: List<WebSocketPollVote> = emptyList(),
)
