package socket.events

import app.realtime.types.EventType

/** A room-node event: its [type] and the payload decoded for that type. */
class Event(val type: EventType, val payload: Any?) {
    /** The event's name on the wire, which subscribers are keyed by. */
    val eventName: String get() = type.value
}
