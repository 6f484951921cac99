package listeners

import app.feature.ChatMessage

/** Hears the chat controller: each new message, then the room's messages after every change. */
interface ChatListener {
    fun chatUpdates(messages: ArrayList<ChatMessage>)

    fun newChatMessage(message: ChatMessage)

    fun dispose() {}
}
