/*
 * Holds one codec entry, nesting a list of feedback entries and a parameter object.
 */
package outbound

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so input missing any key still decodes.
 */
@Serializable
data class Codec(
    val kind: String? = null,
    val mimeType: String? = null,
    val payloadType: Int? = null,
    val clockRate: Int? = null,
    val channels: Int? = null,
    val rtcpFeedback: List<CodecRtcpFeedback>? = null,
    val parameters: CodecParameters? = null,
    val preferredPayloadType: Int? = null
)
