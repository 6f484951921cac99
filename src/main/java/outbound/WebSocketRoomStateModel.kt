package outbound

import socket.events.inbound.EventPayload
import kotlinx.serialization.Serializable

/**
 * An absent roomState decodes as a default RoomState instead of failing.
 */
@Serializable
data class WebSocketRoomStateModel(
    val roomState: RoomState = RoomState()
) : EventPayload()
