/*
 * Mutable RTP parameters (mid, codecs, header extensions, encodings, RTCP), with a helper for
 * making independent copies.
 */
package media.rtp

import rtc.encoding.RtpEncoding

data class LocalRtpParameters(
    var mid: String? = null,
    var codecs: MutableList<LocalRtpCodecParameters> = mutableListOf(),
    val headerExtensions: MutableList<RtpHeaderExtensionParameters> = mutableListOf(),
    var encodings:List<RtpEncoding>? = emptyList(),
    var rtcp: RtcpParameters? = null
) {
    /**
     * The copy reaches only one level: the new lists still hold the same codec, header-extension
     * and encoding objects, so changing one of those objects shows in both.
     */
    companion object {
        /** A copy whose lists and RTCP parameters can change without touching [params]. */
        fun copyOf(params: LocalRtpParameters): LocalRtpParameters = params.copy(
            codecs = params.codecs.toMutableList(),
            headerExtensions = params.headerExtensions.toMutableList(),
            encodings = params.encodings?.toList(),
            rtcp = params.rtcp?.let { RtcpParameters(it.mux, it.cname, it.reducedSize) },
        )
    }
}
