package media.rtp

/**
 * @param mux Support for RTP and RTCP multiplexing
 * @param cname The Canonical Name (CNAME) used by RTCP
 * @param reducedSize Whether reduced size RTCP is configured (if true) or compound RTCP
 */
class RtcpParameters(
    val mux: Boolean? = null,
    var cname: String = "",
    val reducedSize: Boolean = true
)
