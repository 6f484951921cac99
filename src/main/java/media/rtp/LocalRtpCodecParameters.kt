/*
 * Serializable description of one RTP codec; every field has a default, so a JSON object missing
 * any key still decodes.
 */
package media.rtp

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.JsonPrimitive

/**
 * Decoding also accepts the key "channels" for numChannels, which defaults to 1 when absent, while
 * encoding writes the property names.
 */
@Serializable
@SerialName("io.evbenor.media.utils.LocalRtpCodecParameters")
class LocalRtpCodecParameters(
    @JsonNames("kind")
    var kind: MediaKind? = null,
    @JsonNames("mimeType")
    val mimeType: String = "",
    @JsonNames("preferredPayloadType")
    val preferredPayloadType: Int? = null,
    @JsonNames("clockRate")
    val clockRate: Int? = null,
    @JsonNames("channels")
    var numChannels: Int? =1,
    @JsonNames("parameters")
    var parameters: MutableMap<String, JsonPrimitive?> = mutableMapOf(),
    @JsonNames("rtcpFeedback")
    var rtcpFeedback: MutableList<RtcpFeedback> = mutableListOf(),
    @JsonNames("payloadType")
    val payloadType: Int? = null
)
