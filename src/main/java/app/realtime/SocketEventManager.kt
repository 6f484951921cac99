package app.realtime

import kotlinx.coroutines.newSingleThreadContext as singleThreadContext
import socket.events.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SocketEventManager {
    /**
     * A single thread means connection events reach listeners one at a time, in submission order.
     */
    val scope = CoroutineScope(SupervisorJob() + singleThreadContext("SocketEventSerialScope"))

    /** Registered connection-event listeners. */
    val listeners = LinkedHashSet<ThreadSafeMap>()

    /** Subscriber registry keyed by [Event.eventName]. */
    val subscribers = HashMap<String, Set<WebSocketEventHandler>>()

    /**
     * Dispatches [event] to all subscribers registered for [Event.eventName], one after another.
     *
     * The dispatch is skipped entirely if the subscriber map is empty or if no subscribers are
     * registered for the event's name.
     *
     * @param event The decoded event to dispatch.
     */
    suspend fun dispatchMessageEvent(event: Event) {
        if (subscribers.isEmpty()) return
        val handlers = subscribers[event.eventName]
        if (handlers.isNullOrEmpty()) return
        // Handlers run in sequence; a throwing handler stops the rest and propagates to the
        // caller.
        for (handler in handlers) {
            handler.handle(event)
        }
    }

    /**
     * Notifies all listeners of the supplied [event] in a coroutine on [scope].
     *
     * @param event A [SocketConnectionEvent] describing the connection state change.
     */
    fun submitConnectionEvent(event: SocketConnectionEvent) {
        scope.launch {
            for (listener in listeners) {
                // A throwing listener stops notification of the remaining listeners for this
                // event.
                listener.onConnectionEvent(event)
            }
        }
    }
}
