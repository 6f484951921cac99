package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The connection a pre-call test ran on: the network test's results and where the client is. */
@Serializable
@SerialName("io.evbenor.callstats.NetworkInformation")
data class NetworkInformation(
    val networkResults: NetworkQualityInformation?,
    val ipDetails: IPDetails?,
)
