/*
 * Function object that clears the consumer's first flag by passing false.
 */
package app.media

import app.chat.ChatEventsConsumer

object HiveSetFlagFalseHandler : (ChatEventsConsumer) -> Unit {
    override fun invoke(consumer: ChatEventsConsumer) {
        consumer.setFirstFlag(false)
    }
}
