package media.rtp

import kotlinx.serialization.json.JsonPrimitive

/**
 * A codec both sides have: its payload types and parameters on the local and the remote side.
 */
class LocalRtpCodec(
    val kind: MediaKind?,
    val mimeType: String,
    val clockRate: Int,
    val channels: Int?,
    val rtcpFeedback: List<RtcpFeedback>,
    val localPayloadType: Int?,
    val remotePayloadType: Int?,
    val localParameters: MutableMap<String, JsonPrimitive?>,
    val remoteParameters: MutableMap<String, JsonPrimitive?>
)  {
    /**
     * Both start null and are set during negotiation, only when both sides offer a matching RTX
     * codec.
     */
    var localRtxPayloadType: Int? = null
    var remoteRtxPayloadType: Int? = null
}
