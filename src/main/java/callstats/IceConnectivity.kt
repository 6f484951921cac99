package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Status of ICE candidates (host / relay / reflexive). */
@Serializable
@SerialName("io.evbenor.callstats.IceConnectivity")
data class IceConnectivity(
    val host: Boolean?,
    val relay: Boolean?,
    val reflexive: Boolean?
)
