package app.plugins

import app.core.ErrorDetails

/** Takes the text a user submits to the chat; returns why it was refused, or null once it is sent. */
interface ChatPlugin {
    fun onTextSubmitted(message: String): ErrorDetails?
}
