/*
 * Function object that, when applied to a consumer, calls its finish.
 */
package app.media

import app.chat.ChatEventsConsumer

object HiveFinishHandler : (ChatEventsConsumer) -> Unit {
    override fun invoke(consumer: ChatEventsConsumer) {
        consumer.finish()
    }
}
