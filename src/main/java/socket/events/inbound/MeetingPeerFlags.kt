/*
 * Holds three per-peer boolean flags decoded from inbound payloads with kotlinx.serialization.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every flag defaults to false, so a payload that omits a key decodes that flag as false.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.MeetingPeerFlags")
data class MeetingPeerFlags(
    val hiddenParticipant: Boolean = false,
    val recorder: Boolean = false,
    val webinarHiddenParticipant: Boolean = false
)
