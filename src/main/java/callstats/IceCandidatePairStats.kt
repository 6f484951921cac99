/*
 * Byte counts, round-trip times and available outgoing bitrate for one ICE candidate pair, all
 * nullable.
 */
package callstats

data class IceCandidatePairStats(
    val bytesReceived: Double?,
    val bytesSent: Double?,
    val currentRoundTripTime: Double?,
    val totalRoundTripTime: Double?,
    val availableOutgoingBitrate: Double?
)
