/*
 * Callback that ignores its cause and calls cancelWaiter on the channel with the stored value.
 */
package concurrent.waiters

class CancelValueHandler(
    private val channel: Channel,
    private val value: Any?
) : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        channel.cancelWaiter(value)
    }
}
