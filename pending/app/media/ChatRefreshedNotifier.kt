/*
 * Implements a consumer callback that calls onChatRefreshed on each consumer passed in.
 */
package app.media

import db.ChatEventsConsumer

object ChatRefreshedNotifier : (ChatEventsConsumer) -> Unit {
    override fun invoke(consumer: ChatEventsConsumer) {
        consumer.onChatRefreshed()
    }
}
