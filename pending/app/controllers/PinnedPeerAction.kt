/*
 * Reads the pinned peer id from the hub's waitlist controller and passes it to the chat events
 * consumer it is called with.
 */
package app.controllers

import db.ChatEventsConsumer

class PinnedPeerAction(private val controller: ListenerHub) : (ChatEventsConsumer) -> Unit {
    override fun invoke(it: ChatEventsConsumer) {
        it.setPinnedPeer(controller.waitlistController.getPinnedPeerId())
    }
}
