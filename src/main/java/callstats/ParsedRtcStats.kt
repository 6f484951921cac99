/*
 * Mutable holder for one parsed stats snapshot: nullable transport and candidate-pair entries,
 * string-keyed maps of per-stream RTP statistics, producer and consumer stream maps, and two flags
 * marking those stream maps as stale.
 */
package callstats

/**
 * Each map default builds a fresh empty map per instance, so default-constructed objects never
 * share maps, but data-class copy() is shallow and hands the copy the same map references.
 */
data class ParsedRtcStats(
    var transport: TransportStats? = null,
    var candidatePair: IceCandidatePairStats? = null,
    val outboundVideoRtp: MutableMap<String, OutboundVideoStreamStats> = mutableMapOf(),
    val inboundVideoRtp: MutableMap<String, InboundVideoStreamStats> = mutableMapOf(),
    val outboundAudioRtp: MutableMap<String, OutboundAudioStreamStats> = mutableMapOf(),
    val inboundAudioRtp: MutableMap<String, InboundAudioStreamStats> = mutableMapOf(),
    val remoteInboundRtp: MutableMap<String, RemoteInboundStreamStats> = mutableMapOf(),
    val producerStreamMap: MutableMap<String, ParsedProducerStats> = mutableMapOf(),
    val consumerStreamMap: MutableMap<String, ParsedConsumerStats> = mutableMapOf(),
    var staleProducerStreamMap: Boolean = false,
    var staleConsumerStreamMap: Boolean = false,
)
