package media.rtp

/**
 * As a data class, equality compares the mutable lists by content. encodings is empty by default
 * but may also be null.
 */
data class LocalRtpParameters(
    var mid: String? = null,
    var codecs: MutableList<LocalRtpCodecParameters> = mutableListOf(),
    val headerExtension: MutableList<RtpHeaderExtensionParameters> = mutableListOf(),
    var encodings:List<RtpEncoding>? = emptyList(),
    val rtcp: RtcpParameters? = null
)
