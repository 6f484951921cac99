/*
 * Serializable RTCP feedback entry for one payload type, with its type and optional subtype;
 * payloadType is serialized as "payload".
 */
package sdp

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("io.evbenor.media.handlers.sdp.RtcpFb")
class RtcpFb(
    @SerialName("payload") @JsonNames("payload") val payloadType: Int,
    @JsonNames("type") val type: String,
    @JsonNames("subtype") val subtype: String? = null,
)
