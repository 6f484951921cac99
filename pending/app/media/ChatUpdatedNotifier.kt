/*
 * Implements a consumer callback that calls onChatUpdated on each consumer passed in.
 */
package app.media

import db.ChatEventsConsumer

object ChatUpdatedNotifier : (ChatEventsConsumer) -> Unit {
    override fun invoke(consumer: ChatEventsConsumer) {
        consumer.onChatUpdated()
    }
}
