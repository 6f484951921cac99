/*
 * Implements a consumer callback that calls onChatReset on each consumer passed in.
 */
package app.media

import db.ChatEventsConsumer

object ChatResetNotifier : (ChatEventsConsumer) -> Unit {
    override fun invoke(consumer: ChatEventsConsumer) {
        consumer.onChatReset()
    }
}
