/*
 * Serializable per-transport snapshot; every field is nullable, so partly known transports still
 * encode.
 */
package callstats.events

import kotlinx.serialization.Serializable
import callstats.TransportStats

@Serializable
data class TransportStatistics(
    val transportId: String?,
    val consuming: Boolean?,
    val producing: Boolean?,
    val stats: TransportStats?,
)
