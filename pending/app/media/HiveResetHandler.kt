/*
 * Applies a single reset call to whichever ChatEventsConsumer it is given.
 */
package app.media

import app.chat.ChatEventsConsumer

object HiveResetHandler : (ChatEventsConsumer) -> Unit {
    override fun invoke(consumer: ChatEventsConsumer) {
        consumer.reset()
    }
}
