package chat.socket

import app.observability.CoreLogger
import chat2.SendChatMessageToPeersResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import socketservice.MessageListener

/**
 * Hears the chat messages the socket service delivers, to the room or to chosen peers (both come
 * as `{1 ChatMessage}`), and adds each to the controller's messages on [scope].
 */
internal class SendToRoomListener(
    private val scope: CoroutineScope,
    private val controller: ChatSocketServiceController,
) : MessageListener {
    override fun onMessage(event: Int, id: String?, payload: ByteArray?) {
        payload ?: return
        scope.launch {
            try {
                val message = SendChatMessageToPeersResponse.ADAPTER.decode(payload).message ?: return@launch
                controller.addMessage(controller.run { message.toMessage() })
            } catch (e: Exception) {
                CoreLogger.logException("ChatSocketHandler::onMessage::event $event::error", e)
            }
        }
    }
}

/** A message to chosen peers has the room message's shape. */
internal typealias SendToPeersListener = SendToRoomListener
