/*
 * Serializable record of one consumer's ids, plus lists of its inbound video and audio stream
 * stats, which default to empty.
 */
package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.callstats.ConsumerStatistics")
data class ConsumerStatistics(
    val consumerId: String? = "",
    val peerId: String? = "",
    val producerId: String? = "",
    val videoStats: List<InboundVideoStreamStats> = emptyList(),
    val audioStats: List<InboundAudioStreamStats> = emptyList()
)
