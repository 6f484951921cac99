/*
 * Wraps a plugin event as a raw JSON object and leaves its fields undecoded.
 */
package socket.events.inbound

import kotlinx.serialization.json.JsonObject

data class WebSocketPluginEvent(
    val payload: JsonObject
) : EventPayload()
