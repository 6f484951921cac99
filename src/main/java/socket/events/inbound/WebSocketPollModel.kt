package socket.events.inbound

import kotlinx.serialization.Serializable

/** A new or updated poll pushed by the room node. */
@Serializable
data class WebSocketPollModel(
    val poll: WebSocketPoll,
) : EventPayload()
