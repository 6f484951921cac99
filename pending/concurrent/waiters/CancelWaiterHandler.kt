/*
 * Callback that ignores its cause and calls cancelWaiter on the channel with the waiter's value.
 */
package concurrent.waiters

class CancelWaiterHandler(
    private val channel: Channel,
    private val waiter: Channel.Waiter
) : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        channel.cancelWaiter(waiter.value)
    }
}
