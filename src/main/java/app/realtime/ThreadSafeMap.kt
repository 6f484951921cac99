package app.realtime

/** Listens to the room node's connection events, added with addConnectionListener. */
fun interface ThreadSafeMap {
    fun onConnectionEvent(event: SocketConnectionEvent)
}
