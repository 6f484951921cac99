package socket.events.inbound

import io.evbenor.core.socket.events.payloadmodel.WebSocketMessageEvent
import kotlinx.serialization.Serializable

/**
 * kickType has no default; decoding throws when the field is missing.
 */
@Serializable
data class WebSocketKickMessage(val kickType: String) : WebSocketMessageEvent()
