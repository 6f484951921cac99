/*
 * Holds an optional view type and preset name describing a meeting peer.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.MeetingPeerMetadata")
data class MeetingPeerMetadata(
    @SerialName("view_type")
    val viewType: String? = null,
    @SerialName("preset_name")
    val presetName: String? = null
)
