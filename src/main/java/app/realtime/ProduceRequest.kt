/*
 * Adds the connection listener to the event bus's listener list when run as a coroutine body; the
 * scope argument goes unused.
 */
package app.realtime

import kotlinx.coroutines.CoroutineScope

/** Coroutine body of [RoomNodeSocketService.addConnectionListener]: adds [listener]. */
internal class ProduceRequest(
    private val eventBus: SocketEventManager,
    private val listener: ThreadSafeMap,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        eventBus.listeners.add(listener)
    }
}
