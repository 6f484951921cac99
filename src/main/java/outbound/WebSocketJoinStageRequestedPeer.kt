/*
 * Serializable record of one stage-join request; only id is required, and the type defaults to
 * REQUEST_TO_PRESENT.
 */
package outbound

import socket.events.inbound.RequestToJoinType
import kotlinx.serialization.Serializable

@Serializable
data class WebSocketJoinStageRequestedPeer(
    val id: String,
    val userId: String? = null,
    val requestToJoinType: RequestToJoinType = RequestToJoinType.REQUEST_TO_PRESENT,
    val name: String? = null,
)
