/*
 * Callable object that tells the chat events target it is given to clear its messages.
 */
package app.controllers

import db.ChatEventsTarget

object ClearMessagesAction : (ChatEventsTarget) -> Unit {
    override fun invoke(it: ChatEventsTarget) {
        it.clearMessages()
    }
}
