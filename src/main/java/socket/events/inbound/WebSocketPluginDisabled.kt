/*
 * Inbound socket event payload carrying the required id of a disabled plugin.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPluginDisabled")
data class WebSocketPluginDisabled(
    val id: String
) : EventPayload()
