/*
 * Serializable network quality snapshot; every field is nullable, so any measurement, including
 * connectivity, may be absent.
 */
package callstats

import kotlinx.serialization.Serializable

@Serializable
data class NetworkQualityInformation(
    val connectivity: IceConnectivity?,
    val throughput: Long?,
    val fractionLoss: Long?,
    val RTT: Long?,
    val jitter: Long?,
    val backendRTT: Long?
)
