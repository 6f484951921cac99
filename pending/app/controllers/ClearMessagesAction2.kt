/*
 * Callable object that asks the chat events target passed in to clear its messages.
 */
package app.controllers

import db.ChatEventsTarget

object ClearMessagesAction2 : (ChatEventsTarget) -> Unit {
    override fun invoke(it: ChatEventsTarget) {
        it.clearMessages()
    }
}
