/*
 * Serializable event payload holding a room snapshot: a waitlisted flag, the peer lists for
 * present, waitlisted and stage-requesting peers, a start time, a pinned peer id and the stage
 * status.
 */
package outbound

import socket.events.inbound.EventPayload
import app.controllers.StageStatus
import socket.events.inbound.WebSocketMeetingPeerUser
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a bare instance means not waitlisted, no peers, nothing pinned and
 * off stage.
 */
@Serializable
data class WebSocketJoinRoomModel(
    val waitlisted: Boolean = false,
    val peers: List<WebSocketMeetingPeerUser> = listOf(),
    val waitlistedPeers: List<WebSocketWaitlistedPeer> = listOf(),
    val requestToJoinPeersList: List<WebSocketJoinStageRequestedPeer> = listOf(),
    val startedAt: String? = null,
    val pinnedPeerId: String? = null,
    val stageStatus: StageStatus = StageStatus.OFF_STAGE,
) : EventPayload()
