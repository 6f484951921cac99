/*
 * Serializable remote-inbound RTP metrics for one stream, with every value nullable.
 */
package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Without defaults, construction must supply all seven values, though any may be null; the serial
 * name fixes the serialized type identifier.
 */
@Serializable
@SerialName("io.evbenor.callstats.RemoteInboundStreamStats")
data class RemoteInboundStreamStats(
    val jitter: Double?,
    val fractionLost: Double?,
    val roundTripTime: Double?,
    val roundTripTimeMeasurements: Double?,
    val totalRoundTripTime: Double?,
    val packetsLost: Double?,
    val localId: String?,
) {
    companion object
}
