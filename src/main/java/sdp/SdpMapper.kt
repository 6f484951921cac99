/*
 * Converts a parsed SDP object into RtpCapabilities in one pass over its media sections, using
 * only the first audio section and the first video section. Within a section, rtp lines first fill
 * a shared codec map keyed by payload type. The section's fmtp and rtcp-fb lines then look codecs
 * up in that map, so the rtp step has to run before them. Header extensions that have no
 * encryption URI are collected in a separate list.
 */
package sdp

import app.media2.SdpObject
import kotlinx.serialization.json.JsonPrimitive
import media.rtp.LocalRtpCodecParameters
import media.rtp.MediaKind
import media.rtp.RtcpFeedback
import media.rtp.RtpCapabilities
import media.rtp.RtpHeaderExtension
import sdp2.SdpUtils.SdpConverter as SdpUtils

object SdpMapper {
    @JvmStatic
    fun toSessionDescription(sdpObject: SdpObject): RtpCapabilities {
        // Keyed by payload type, so a later rtp line with the same payload replaces the earlier
        // codec; for example, audio payload 111 followed by video payload 111 keeps only the video
        // codec.
        val rtpCodecMap = mutableMapOf<Int?, LocalRtpCodecParameters>()
        val headerExtensions = mutableListOf<RtpHeaderExtension>()
        // These flags record whether an audio or a video section has already been taken.
        var isAudio = false
        var isVideo = false
        sdpObject.media.forEach {
            // A media section without a type throws IllegalArgumentException.
            val mediaType = requireNotNull(it.type)
            // only the first audio and the first video section are used
            if ((mediaType == "audio" && isAudio) || (mediaType == "video" && isVideo) || (mediaType != "audio" && mediaType != "video")) return@forEach
            if (mediaType == "audio") isAudio = true
            if (mediaType == "video") isVideo = true

            requireNotNull(it.rtp).forEach { l ->
                val codecParameter = MediaKind.fromString(mediaType).let { mediaKind ->
                    LocalRtpCodecParameters(
                        kind = mediaKind,
                        mimeType = "${mediaType}/${l.codec}",
                        preferredPayloadType = l.payload,
                        clockRate = l.rate,
                        numChannels = l.encoding,
                        parameters = mutableMapOf(),
                        rtcpFeedback = mutableListOf()
                    )
                }
                // A null payload throws here instead of being stored under a null key.
                rtpCodecMap[requireNotNull(codecParameter.preferredPayloadType)] = codecParameter
            }
            (it.fmtp ?: emptyList()).forEach { l ->
                val params = SdpUtils.parseParams(l.config).toMutableMap()
                // An fmtp line whose payload has no collected codec is ignored.
                val rtpCodec = rtpCodecMap[l.payload]
                if (rtpCodec != null) {
                    if (params["profile-level-id"] != null) {
                        // Re-wraps profile-level-id as a JSON string primitive built from its
                        // content, so the value is kept as text.
                        params["profile-level-id"] = JsonPrimitive(params["profile-level-id"]!!.content)
                    }
                    // Assigning the map replaces the earlier parameters instead of merging, so a
                    // second fmtp line for the same payload overwrites the first.
                    rtpCodec.parameters = params
                }
            }
            (it.rtcpFb ?: emptyList()).forEach { l ->
                rtpCodecMap[l.payloadType]?.rtcpFeedback?.add(
                    RtcpFeedback(
                        type = l.type,
                        parameter = l.subtype,
                    )
                )
            }
            (it.ext ?: emptyList()).forEach { l ->
                if (l.encryptUri == null || l.encryptUri.isEmpty()) {
                    // Only extensions with a null or empty encryptUri reach this point.
                    headerExtensions.add(
                        RtpHeaderExtension(
                            kind = MediaKind.fromString(mediaType),
                            l.uri,
                            preferredId = l.value
                        )
                    )
                }
            }
        }

        // mutableMapOf keeps insertion order, so codecs come out in first-seen order, and a
        // replaced payload keeps its original position.
        return RtpCapabilities(rtpCodecMap.values.toMutableList(), headerExtensions)
    }
}
