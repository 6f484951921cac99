/*
 * Function object that, applied to a consumer, calls its stop method.
 */
package app.media

import app.chat.ChatEventsConsumer

object HiveStopEventHandler : (ChatEventsConsumer) -> Unit {
    override fun invoke(consumer: ChatEventsConsumer) {
        consumer.stop()
    }
}
