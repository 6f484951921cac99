/*
 * Clears the consumer's second flag by calling setSecondFlag with false.
 */
package app.media

import app.chat.ChatEventsConsumer

object HiveSetFlagFalseSecondHandler : (ChatEventsConsumer) -> Unit {
    override fun invoke(consumer: ChatEventsConsumer) {
        consumer.setSecondFlag(false)
    }
}
