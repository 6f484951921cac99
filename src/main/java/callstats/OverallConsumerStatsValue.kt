/*
 * Pairs two mutable, nullable Double totals for received video and audio packets.
 */
package callstats

data class OverallConsumerStatsValue (
    var totalVideoPacketReceived: Double?,
    var totalAudioPacketReceived: Double?
)
