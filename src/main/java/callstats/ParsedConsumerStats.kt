package callstats

/**
 * Defaults to empty lists; read-only List type, though backed by ArrayList.
 */
data class ParsedConsumerStats (
    val inboundVideoRtpId: List<String> = ArrayList(), val inboundAudioRtpId: List<String> = ArrayList())
