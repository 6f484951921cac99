/*
 * Sets the consumer's second flag by calling setSecondFlag with true.
 */
package app.media

import app.chat.ChatEventsConsumer

object HiveSetFlagTrueSecondHandler : (ChatEventsConsumer) -> Unit {
    override fun invoke(consumer: ChatEventsConsumer) {
        consumer.setSecondFlag(true)
    }
}
