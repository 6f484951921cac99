package app.realtime

import socket.events.inbound.WebSocketConsumerClosedModel
import socket.events.inbound.WebSocketConsumerModel

/**
 * What the room node reads from the session it serves: the parser of its frames, the room URL,
 * and where the consumers it announces go.
 */
interface RoomNodeContext {
    /** Parses the acks and pushes. */
    val timer: EventParser

    /** The room URL sent as roomURL for [roomName]. */
    fun roomUrl(roomName: String): String

    /**
     * A consumer the room node announced: it is stored before the listeners are told, so they can
     * already find it; [ack] answers the push.
     */
    fun onConsumerCreated(consumer: WebSocketConsumerModel, ack: () -> Unit)

    fun onConsumerClosed(consumer: WebSocketConsumerClosedModel)
}
