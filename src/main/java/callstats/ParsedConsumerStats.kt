package callstats

/**
 * Defaults to empty lists, filled in as the parser finds rtp stats.
 */
data class ParsedConsumerStats (
    val inboundVideoRtpId: MutableList<String> = ArrayList(), val inboundAudioRtpId: MutableList<String> = ArrayList())
