/*
 * Inbound socket event payload reporting which plugin was enabled.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * enabledBy has a default, so input without it still decodes, but id must be present.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPluginEnabled")
data class WebSocketPluginEnabled(
    val id: String,
    val enabledBy: String = ""
) : EventPayload()
