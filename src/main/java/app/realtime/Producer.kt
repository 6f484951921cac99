/*
 * Registers a room-node event listener under the event type's value key when run as a coroutine
 * body.
 */
package app.realtime

import app.realtime.types.EventType
import kotlinx.coroutines.CoroutineScope

/** Coroutine body of [RoomNodeSocketService.addMessageEventListener]: adds [listener] for [eventType]. */
internal class Producer(
    private val eventBus: SocketEventManager,
    private val eventType: EventType,
    private val listener: WebSocketEventHandler,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val key = eventType.value
        // Stores a new collection with the listener added, and a key with no subscribers yet
        // starts from empty.
        eventBus.subscribers[key] = eventBus.subscribers[key].orEmpty() + listener
    }
}
