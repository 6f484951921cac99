package socket.events.inbound

import kotlinx.serialization.Serializable

/**
 * Data model representation of event peer left to meetings.
 *
 * @param id participant id of the user who left
 */
@Serializable
data class WebSocketPeerLeftModel(
    val id: String,
) : EventPayload()
