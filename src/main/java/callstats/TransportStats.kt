package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A transport's figures from its "transport" stat; the round-trip times and the outgoing bitrate
 * are filled in afterwards from the nominated candidate pair and the remote-inbound stats.
 */
@Serializable
@SerialName("io.evbenor.callstats.TransportStats")
data class TransportStats(
    val bytesReceived: Double?,
    val bytesSent: Double?,
    var currentRoundTripTime: Double?,
    var totalRoundTripTime: Double?,
    var availableOutgoingBitrate: Double?,
    val dtlsCipher: String?,
    val dtlsState: String?,
    val iceRole: String?,
    val packetsReceived: Double?,
    val packetsSent: Double?,
)
