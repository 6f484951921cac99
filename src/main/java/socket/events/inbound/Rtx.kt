/*
 * Wraps an optional RTX ssrc value.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * As a plain class, it gets no value-based equals or copy.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.Rtx")
class Rtx(
    val ssrc: Int? = null
)
