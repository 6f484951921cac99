/*
 * Builds the SDP media object for one locally offered m-line by filling the inherited mediaObject
 * in the init block from the constructor arguments. The "application" type gets a data-channel
 * payload. "audio" and "video" get sendonly direction plus rtpmap, fmtp, rtcp-fb, extmap and ssrc
 * entries, taken from sourceDescription's codecs, header extensions, first encoding and RTCP
 * cname. Any other type string gets only the shared transport fields.
 */
package sdp

import app.media2.DtlsParameters
import app.media2.IceCandidate
import app.media2.IceParameters
import app.media2.DtlsRole as SetupRole
import media.rtp.Direction
import media.rtp.LocalRtpParameters
import rtc.encoding.RtpEncoding
import unnamed.CodecFormatter

class LocalMediaSection constructor(
    iceParameters: IceParameters,
    val iceCandidates: List<IceCandidate>,
    dtlsParameters: DtlsParameters,
    val includeMsid: Boolean,
    _mid: String,
    type: String,
    val sourceDescription: LocalRtpParameters?,
    msidStream: String,
    msidTrack: String
) : LogLevel2(iceParameters, iceCandidates, dtlsParameters) {
    /**
     * mid is kept here as well as in mediaObject, so SessionDescription2 can index and bundle the
     * section by it.
     */
    override var mid: String? = _mid

    init {
        mediaObject.mid = _mid
        mediaObject.type = type
        mediaObject.connection = Connection()
        mediaObject.protocol = "UDP/TLS/RTP/SAVPF"
        mediaObject.port = 7

        when (type) {
            "application" -> {
                mediaObject.payloads = "webrtc-datachannel"
                mediaObject.sctpPort = null
                mediaObject.maxMessageSize = null
            }

            "audio", "video" -> {
                mediaObject.direction = Direction.parse("sendonly")
                mediaObject.rtp = mutableListOf()
                mediaObject.rtcpFb = mutableListOf()
                mediaObject.fmtp = mutableListOf()

                // When includeMsid is true, the stream and track ids are written as an ssrc-level
                // msid attribute further down instead of this media-level one, so only one of the
                // two forms appears.
                if (!includeMsid) {
                    val msid = "$msidStream $msidTrack"
                    mediaObject.msid = msid
                }

                val codecs = sourceDescription?.codecs ?: listOf()

                // Each codec must have a payloadType, or the !! throws; that payload type keys the
                // rtpmap, fmtp and rtcp-fb entries built for the codec.
                codecs.forEach { codec ->
                    val pt = codec.payloadType!!

                    val rtp = Rtp(pt, CodecFormatter.codecName(codec), codec.clockRate as Int)

                    val channels = codec.numChannels
                    // The channel count goes into the rtpmap only when it is above one: a
                    // 2-channel codec gets encoding 2, while mono leaves it unset.
                    if (channels != null && channels > 1) {
                        rtp.encoding = codec.numChannels
                    }
                    mediaObject.rtp!!.add(rtp)

                    val fmtp = Fmtp(pt,config = "")
                    val parameters = codec.parameters
                    // Parameters are joined as key=value pairs separated by semicolons, so
                    // {minptime=10, useinbandfec=1} gives "minptime=10;useinbandfec=1". A codec
                    // with no parameters adds no fmtp entry.
                    parameters.keys.forEach { key ->
                        if (fmtp.config.isNotEmpty()) {
                            fmtp.config += ";"
                        }
                        fmtp.config += "$key=${parameters[key]}"
                    }
                    if (fmtp.config.isNotEmpty()) {
                        mediaObject.fmtp!!.add(fmtp)
                    }

                    codec.rtcpFeedback.forEach { fb ->
                        mediaObject.rtcpFb!!.add(RtcpFb(pt, fb.type!!, fb.parameter))
                    }
                }

                // Payload types are joined by spaces in codec order, such as "111 96", and the
                // result is null when sourceDescription is null.
                val payloads = sourceDescription?.codecs?.mapNotNull { it.payloadType }?.joinToString(" ")

                mediaObject.payloads = payloads
                mediaObject.ext = mutableListOf()

                val headerExtensions = sourceDescription?.headerExtensions ?: listOf()
                headerExtensions.forEach { ext ->
                    mediaObject.ext!!.add(
                        Ext(
                            value = ext.extensionId,
                            uri = ext.uri
                        )
                    )
                }

                mediaObject.rtcpMux = "rtcp-mux"
                mediaObject.rtcpRsize = "rtcp-rsize"

                // Only the first encoding's ssrc is used. Writing either ssrc attribute below
                // needs it to be present, or ssrc!! throws.
                val encoding: RtpEncoding? = sourceDescription?.encodings?.firstOrNull()
                val ssrc = encoding?.ssrc
                mediaObject.ssrcs = mutableListOf()
                mediaObject.ssrcGroups = mutableListOf()

                val cname = sourceDescription?.rtcp?.cname
                if (!cname.isNullOrEmpty()) {
                    mediaObject.ssrcs!!.add(Ssrc(attribute = "cname", id = ssrc!!, value = cname))
                }
                if (includeMsid) {
                    mediaObject.ssrcs!!.add(Ssrc(id = ssrc!!, attribute = "msid", value = "$msidStream $msidTrack"))
                }
            }
        }
    }

    override fun setRole(role: SetupRole) {
        mediaObject.setup = "actpass"
    }

}
