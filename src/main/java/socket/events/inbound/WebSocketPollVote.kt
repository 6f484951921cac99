package socket.events.inbound

import kotlinx.serialization.Serializable

/** One vote on a poll option: the voter's [id] and [name]. */
@Serializable
data class WebSocketPollVote(
    val id: String,
    val name: String,
)
