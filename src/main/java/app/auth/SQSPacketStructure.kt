/*
 * Pairs an event chunk with its peer id for kotlinx serialization under a fixed serial name.
 */
package app.auth

import callstats.events.EventChunk
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.callstats.models.SQSPacketStructure")
data class SQSPacketStructure(
    val payload: EventChunk,
    val peerId: String
)
