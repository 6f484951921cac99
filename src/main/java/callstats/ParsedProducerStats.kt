package callstats

/**
 * Defaults to empty lists; read-only List type, though backed by ArrayList.
 */
data class ParsedProducerStats (
    val outboundVideoRtpId: List<String> = ArrayList(), val outboundAudioRtpId: List<String> = ArrayList())
