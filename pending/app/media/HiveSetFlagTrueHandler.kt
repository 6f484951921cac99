/*
 * Function object that sets the consumer's first flag by passing true.
 */
package app.media

import app.chat.ChatEventsConsumer

object HiveSetFlagTrueHandler : (ChatEventsConsumer) -> Unit {
    override fun invoke(consumer: ChatEventsConsumer) {
        consumer.setFirstFlag(true)
    }
}
