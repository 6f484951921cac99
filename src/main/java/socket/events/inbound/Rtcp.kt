/*
 * Carries RTCP settings decoded from inbound JSON.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is nullable and defaults to null, so any key may be absent.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.Rtcp")
data class Rtcp(
    val cname: String? = null,
    val reducedSize: Boolean? = null,
    val mux: Boolean? = null
)
