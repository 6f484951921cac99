/*
 * Callback that ignores its cause, first writes the waiter's value through Channel.updater on the
 * channel, then passes that value to cancelWaiter.
 */
package concurrent.waiters

class ResumeChannelHandler(
    private val channel: Channel,
    private val waiter: Channel.Waiter
) : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        Channel.updater.set(channel, waiter.value)
        channel.cancelWaiter(waiter.value)
    }
}
