package socket.events.inbound

import kotlinx.serialization.Serializable
import socket.events.EventPayload

/**
 * Data model representation of event peer left to meetings.
 *
 * @param id participant id of the user who left
 */
@Serializable
internal data class WebSocketPeerLeftModel(
    val id: String,
) : EventPayload()
