/*
 * Turns one inbound chat-message socket event into a ChatMessage and appends it through the
 * controller.
 */
package chat

import app.realtime.WebSocketEventHandler
import socket.events.Event
import app.observability.SdkLogger
import socket.events.inbound.WebSocketChatMessage

internal class ChatMessageHandler(private val controller: ChatRoomNodeController) : WebSocketEventHandler {
    override suspend fun handle(event: Event) {
        SdkLogger.instance.logDebug("DyteChat::onMessageEvent::on chat message")
        val msg = event.payload as WebSocketChatMessage
        try {
            // run puts the controller in scope for its member extension; an unsupported type or
            // null text throws here, and the message is dropped after printing the trace.
            controller.addMessage(controller.run { msg.toChatMessage() })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
