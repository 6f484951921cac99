package app.realtime

import app.realtime.types.WebSocketActionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonElement

/**
 * Coroutine body of [RoomNodeSocketService.sendMessageAsync]: builds the payload for [event] and
 * [message] and emits it on the `event://send-message` channel.
 */
internal class SendMessageCoroutine(
    private val service: RoomNodeSocketService,
    private val event: WebSocketActionType,
    private val message: JsonElement?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val payload = RoomNodeSocketService.buildPayload(event, message).toString()
        // No acknowledgement callback is passed here, unlike RoomSocketClient.sendMessageAsync.
        service.socket.namespace.emit("event://send-message", payload)
    }
}
