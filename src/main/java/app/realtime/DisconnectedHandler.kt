/*
 * Logs each disconnect and forwards the first listener argument, cast to String, as the reason of
 * a Disconnected connection event.
 */
package app.realtime

import app.observability.AppLogger

class DisconnectedHandler(private val roomNode: RoomNodeSocketService) :
    (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        AppLogger.logInfo(
            "SocketController | Socket Disconnected",
            data = null
        )
        val reason = p1 as String

        roomNode.eventBus.submitConnectionEvent(
            event = SocketConnectionEvent.Disconnected(
                reason
            )
        )
    }
}
