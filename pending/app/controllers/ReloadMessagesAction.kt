/*
 * Callable object that asks the chat events target it is given to reload its messages.
 */
package app.controllers

import db.ChatEventsTarget

object ReloadMessagesAction : (ChatEventsTarget) -> Unit {
    override fun invoke(it: ChatEventsTarget) {
        it.reloadMessages()
    }
}
