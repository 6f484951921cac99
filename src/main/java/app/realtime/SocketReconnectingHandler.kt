package app.realtime

import app.observability.AppLogger

/** Invoked when the Socket.IO client has reconnected; the namespace is connecting again. */
internal class SocketReconnectingHandler(
    private val service: RoomNodeSocketService,
) : Function1<Any?, Unit> {

    override fun invoke(arg: Any?) {
        AppLogger.instance.logInfo("SocketController | Socket Reconnecting")
        // Set before submitting, so listeners launched on the event scope see the flag.
        service.reconnecting = true
        service.eventBus.submitConnectionEvent(SocketConnectionEvent.Connecting)
    }
}
