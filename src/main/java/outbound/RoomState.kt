package outbound

import kotlinx.serialization.Serializable
import socket.events.inbound.WebSocketMeetingPeerUser

/** The state of the room: its [id] and the [peers] in it. */
@Serializable
data class RoomState(
    val id: String = "",
    val peers: List<WebSocketMeetingPeerUser> = listOf(),
)
