package outbound

import kotlinx.serialization.Serializable
import socket.events.inbound.EventPayload

/** The peers in the waiting room, under the name the join-room reply gives them. */
@Serializable
data class WebSocketWaitingListModel(
    val waitlistedPeers: List<WebSocketWaitlistedPeer> = listOf(),
) : EventPayload()
