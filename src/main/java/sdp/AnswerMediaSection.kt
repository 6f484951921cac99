/*
 * Builds the remote answer's m-section from one m-section of the local offer and the answer's RTP
 * parameters. The base constructor fills in ICE and DTLS first, then init copies mid, type and
 * protocol and branches on the media type. Data channel sections copy the SCTP settings. Audio and
 * video sections get one rtpmap line per answer codec, optional fmtp and feedback lines, and the
 * header extensions the offer also lists. Any other type keeps only the common fields.
 */
package sdp

import app.media2.DtlsParameters
import app.media2.DtlsRole
import app.media2.IceCandidate
import app.media2.IceParameters
import media.rtp.Direction
import media.rtp.LocalRtpParameters
import unnamed.CodecFormatter

/**
 * The remote answer to one m-section of a local offer: the remote side receives what the offer
 * sends, with the answer codecs and only the header extensions the offer has.
 */
class AnswerMediaSection(
    iceParameters: IceParameters,
    iceCandidates: List<IceCandidate>,
    dtlsParameters: DtlsParameters,
    val planB: Boolean,
    offerMediaObject: MediaObject,
    val offerRtpParameters: LocalRtpParameters?,
    answerRtpParameters: LocalRtpParameters?,
) : LogLevel2(iceParameters, iceCandidates, dtlsParameters) {
    init {
        mediaObject.mid = offerMediaObject.mid
        mediaObject.type = offerMediaObject.type
        mediaObject.protocol = offerMediaObject.protocol
        mediaObject.connection = Connection()
        // Any nonzero port keeps closed() false, so this section is never taken as reusable.
        mediaObject.port = 7

        when (offerMediaObject.type) {
            "application" -> {
                // A data channel answer mirrors the offer's SCTP port and message size limit
                // unchanged.
                mediaObject.payloads = "webrtc-datachannel"
                mediaObject.sctpPort = offerMediaObject.sctpPort
                mediaObject.maxMessageSize = offerMediaObject.maxMessageSize
            }

            "audio", "video" -> {
                mediaObject.direction = Direction.RecvOnly
                mediaObject.rtp = mutableListOf()
                mediaObject.rtcpFb = mutableListOf()
                mediaObject.fmtp = mutableListOf()

                val codecs = answerRtpParameters?.codecs ?: listOf()
                for (codec in codecs) {
                    // A codec without a payload type or clock rate throws here, and the whole
                    // section fails to build.
                    val pt = codec.payloadType!!
                    val rtp = Rtp(pt, CodecFormatter.codecName(codec), codec.clockRate!!)
                    val channels = codec.numChannels
                    // Mono or unknown channel counts write no encoding; an Opus codec with 2
                    // channels gets encoding 2.
                    if (channels != null && channels > 1) {
                        rtp.encoding = channels
                    }
                    mediaObject.rtp!!.add(rtp)

                    // Parameters joined with ';'; a codec without parameters gets no fmtp line.
                    val config = codec.parameters.entries.joinToString(";") { "${it.key}=${it.value?.content}" }
                    if (config.isNotEmpty()) {
                        mediaObject.fmtp!!.add(Fmtp(pt, config))
                    }
                    for (fb in codec.rtcpFeedback) {
                        // An empty feedback parameter becomes null, so "nack" with "" yields a
                        // bare nack line.
                        mediaObject.rtcpFb!!.add(RtcpFb(pt, fb.type!!, fb.parameter?.ifEmpty { null }))
                    }
                }
                // The m-line's format list keeps codec order, e.g. payload types 111 and 0 give
                // "111 0".
                mediaObject.payloads = codecs.mapNotNull { it.payloadType }.joinToString(" ")

                // An extension the offer does not have is left out.
                mediaObject.ext = mutableListOf()
                for (ext in answerRtpParameters?.headerExtensions ?: listOf()) {
                    if ((offerMediaObject.ext ?: listOf()).none { it.uri == ext.uri }) continue
                    mediaObject.ext!!.add(Ext(value = ext.extensionId, uri = ext.uri))
                }
                // Mixed extmap is copied only when the offer enables it; otherwise the field stays
                // unset.
                if (offerMediaObject.extmapAllowMixed == true) {
                    mediaObject.extmapAllowMixed = true
                }

                mediaObject.rtcpMux = "rtcp-mux"
                mediaObject.rtcpRsize = "rtcp-rsize"
            }
        }
    }

    /** The remote side's DTLS role as the setup attribute. */
    override fun setRole(role: DtlsRole) {
        // Called from the base constructor before this class's init runs, so it must only touch
        // mediaObject.
        mediaObject.setup = when (role) {
            DtlsRole.client -> "active"
            DtlsRole.server -> "passive"
            DtlsRole.auto -> "actpass"
        }
    }
}
