/*
 * Replaces the controller's whole message list with the batch carried by a chat-messages socket
 * event.
 */
package chat

import app.realtime.WebSocketEventHandler
import socket.events.Event
import app.observability.SdkLogger
import socket.events.inbound.WebSocketChatMessage
import socket.events.inbound.WebSocketChatMessagesModel

internal class ChatMessagesHandler(private val controller: ChatRoomNodeController) : WebSocketEventHandler {
    override suspend fun handle(event: Event) {
        SdkLogger.instance.logDebug("DyteChat::onMessageEvent::on chat messages")
        val msg = event.payload as WebSocketChatMessagesModel
        val messages: List<WebSocketChatMessage> = msg.messages
        // There is no try here, but the list conversion already catches, logs and skips each entry
        // that fails, so one bad message never blocks the batch.
        controller.setMessages(newMessages = controller.run { messages.toChatMessageList() })
    }
}
