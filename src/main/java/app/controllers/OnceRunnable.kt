/*
 * Runs a callback only while its owner is inactive, then marks the owner active.
 */
package app.controllers

internal class OnceRunnable(
    private val owner: PeerConsumerList,
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (!owner.isActive) {
            callback.invoke()
            // The flag is set after the callback, so if the callback throws, the flag stays false
            // and the next call runs it again.
            owner.isActive = true
        }
    }
}
