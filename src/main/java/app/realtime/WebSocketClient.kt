package app.realtime

import app.core.ErrorDetails
import app.core.Result
import app.realtime.types.EventType
import app.realtime.types.WebSocketActionType
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** Requests to the room node and the listeners of its events. */
interface WebSocketClient {
    /** Sends a request and returns the ack; throws when there is none. */
    suspend fun sendMessage(type: WebSocketActionType, data: JsonElement?): String

    /** Sends a request; the ack, or a failure when none came in time. */
    suspend fun sendPacket(type: WebSocketActionType, data: JsonElement?): Result<String, ErrorDetails>

    fun addMessageEventListener(eventType: EventType, listener: WebSocketEventHandler)

    /** Sends [payload] as it is and returns the ack. */
    suspend fun sendMessageSyncGeneric(payload: JsonObject): String?

    /** Sends a request and returns the payload parsed from its ack. */
    suspend fun sendMessageSync(type: WebSocketActionType, data: JsonObject?): Any?

    /** Sends a request without waiting for an ack. */
    fun sendMessageAsync(type: WebSocketActionType, data: JsonElement?)
}
