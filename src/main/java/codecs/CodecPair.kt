package codecs

import media.rtp.LocalRtpCodec
import media.rtp.StreamParams

/** What local and remote RTP capabilities have in common: the codecs and the header extensions. */
class CodecPair(
    val codecs: MutableList<LocalRtpCodec>,
    val streams: MutableList<StreamParams>,
)
