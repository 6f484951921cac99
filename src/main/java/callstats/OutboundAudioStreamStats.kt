/*
 * Serializable outbound audio stream counters, optionally paired with remote inbound stats.
 */
package callstats

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class OutboundAudioStreamStats(
    val bytesSent: Double?,
    val packetsSent: Double?,
    val retransmittedBytesSent: Double?,
    val retransmittedPacketsSent: Double?,
    @Required
    var remoteData: RemoteInboundStreamStats? = null,
    val nackCount: Double?
)
