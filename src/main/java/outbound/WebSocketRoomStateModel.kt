package outbound

import socket.events.inbound.EventPayload
import kotlinx.serialization.Serializable

/**
 * An absent roomState decodes as a default RoomState instead of failing.
 */
@Serializable
data class WebSocketRoomStateModel(
    val roomState: RoomState = RoomState()
) : EventPayload() {
    /** The room, under the name the room-node join reads it by. */
    val room: RoomState get() = roomState
}
