package app.realtime

import app.observability.AppLogger

class ConnectedHandler(private val roomNode: RoomNodeSocketService) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // The reconnecting flag is what tells a reconnect apart from a first connect. Clearing it
        // here means the next connect is logged as a fresh one.
        if (roomNode.reconnecting) {
            AppLogger.logInfo(
                "SocketController | Socket Reconnected",
                data = null
            )
            roomNode.reconnecting = false
        } else {
            AppLogger.logInfo(
                "SocketController | Socket Connected",
                data = null
            )
        }

        // The same Connected event is submitted after both a first connect and a reconnect.
        roomNode.eventBus.submitConnectionEvent(event = SocketConnectionEvent.Connected)
    }
}
