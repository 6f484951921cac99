/*
 * Enumerates stage states; kotlinx.serialization encodes each one by its constant name, so
 * renaming a constant changes its wire value.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketStageStatus")
internal enum class WebSocketStageStatus {
    JOINING,
    JOINED,
    WAITLISTED,
    REJECTED
}
