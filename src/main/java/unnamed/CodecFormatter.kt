package unnamed

import media.rtp.LocalRtpCodecParameters

/** Codec names as SDP writes them in a=rtpmap lines. */
object CodecFormatter {
    /** The part of the mime type after the kind: "video/VP8" gives "VP8". */
    fun codecName(codec: LocalRtpCodecParameters): String = codec.mimeType.substringAfter("/")
}
