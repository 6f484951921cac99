/*
 * Callable object that tells the given chat events consumer to reset its chat; EventController
 * emits it on IdleEvent.
 */
package app.controllers

import db.ChatEventsConsumer

object ResetChatAction : (ChatEventsConsumer) -> Unit {
    override fun invoke(it: ChatEventsConsumer) {
        it.resetChat()
    }
}
