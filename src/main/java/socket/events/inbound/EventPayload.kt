package socket.events.inbound

/** The decoded data of a room-node event; each event type has its own subclass. */
abstract class EventPayload
