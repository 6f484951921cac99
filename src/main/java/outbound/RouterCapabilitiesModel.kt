package outbound

import kotlinx.serialization.Serializable
import socket.events.inbound.EventPayload

/** The room's router RTP capabilities, the ack of GET_ROUTER_RTP_CAPABILITIES. */
@Serializable
data class RouterCapabilitiesModel(
    val codecs: List<Codec>? = null,
    val headerExtensions: List<RouterHeaderExtension>? = null,
) : EventPayload()

/** A header extension the router supports, for one media kind. */
@Serializable
data class RouterHeaderExtension(
    val kind: String? = null,
    val uri: String? = null,
    val preferredId: Int? = null,
    val preferredEncrypt: Boolean? = null,
    val direction: String? = null,
)
