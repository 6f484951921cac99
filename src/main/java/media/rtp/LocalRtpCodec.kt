package media.rtp

import kotlinx.serialization.json.JsonPrimitive

class LocalRtpCodec(
    val kind: MediaKind?,
    val mimeType: String,
    val clockRate: Int,
    val channels: Int?,
    val rtcpFeedback: List<RtcpFeedback>,
    val preferredPayloadType: Int?,
    val maxPtime: Int?,
    val localParameters: Map<String, JsonPrimitive>,
    val remoteParameters:Map<String, JsonPrimitive>
)  {
    /**
     * Both start null and are filled in after construction, during payload type assignment and
     * negotiation.
     */
    var payloadType: Int? = null
    var negotiatedPayloadType: Int? = null
}
