/*
 * Serializable record of one producer's outbound video and audio stream statistics.
 */
package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name fixes this type's identifier in serialized form; with every field defaulted, a
 * no-argument instance is valid.
 */
@Serializable
@SerialName("io.evbenor.callstats.ProducerStatistics")
data class ProducerStatistics(
    val producerId: String = "",
    val videoStats: List<OutboundVideoStreamStats> = emptyList(),
    val audioStats: List<OutboundAudioStreamStats> = emptyList(),
) {
    companion object
}
