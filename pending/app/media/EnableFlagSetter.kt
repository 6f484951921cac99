/*
 * Singleton callback that sets enabled to true on the given consumer.
 */
package app.media

object EnableFlagSetter : Function1<ChatEventsConsumer, Unit> {
    override fun invoke(p1: ChatEventsConsumer) {
        p1.setEnabled(true)
    }
}
