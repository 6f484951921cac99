/*
 * Holds one inbound audio stream's statistics for kotlinx.serialization, which tags it with the
 * @SerialName value rather than the Kotlin class name.
 */
package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field may be null, and counters such as packetsReceived are typed Double rather than
 * integer.
 */
@Serializable
@SerialName("io.evbenor.callstats.InboundAudioStreamStats")
data class InboundAudioStreamStats(
    val audioLevel: Double?,
    val concealedSamples: Double?,
    val concealmentEvents: Double?,
    val jitterBufferDelay: Double?,
    val jitterBufferEmittedCount: Double?,
    val totalAudioEnergy: Double?,
    val totalSamplesDuration: Double?,
    val totalSamplesReceived: Double?,
    val bytesReceived: Double?,
    val packetsReceived: Double?,
    val packetsLost: Double?,
    val jitter: Double?,
    val nackCount: Double?
)
