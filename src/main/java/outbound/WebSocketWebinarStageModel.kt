package outbound

import kotlinx.serialization.Serializable
import socket.events.inbound.EventPayload

/** The peers asking to join the webinar stage, under the name the join-room reply gives them. */
@Serializable
data class WebSocketWebinarStageModel(
    val requestToJoinPeersList: List<WebSocketJoinStageRequestedPeer> = listOf(),
) : EventPayload()
