package callstats

/**
 * Defaults to empty lists, filled in as the parser finds rtp stats.
 */
data class ParsedProducerStats (
    val outboundVideoRtpId: MutableList<String> = ArrayList(), val outboundAudioRtpId: MutableList<String> = ArrayList())
