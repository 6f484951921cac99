package app.realtime

import socket.events.Event

/** Turns one room-node frame (an ack or a push) into its [Event]. */
interface EventParser {
    fun parseResponse(response: String): Event
}
