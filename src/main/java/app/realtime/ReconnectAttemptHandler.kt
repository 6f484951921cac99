/*
 * Logs each Socket.IO reconnection attempt and passes its number to the service's event bus as a
 * ReconnectionAttemptFailed event.
 */
package app.realtime

import app.observability.AppLogger

/** Invoked on a reconnection attempt; reports the attempt number. */
internal class ReconnectAttemptHandler(
    private val service: RoomNodeSocketService,
) : Function1<Any?, Unit> {

    override fun invoke(arg: Any?) {
        AppLogger.instance.logInfo(
            message = "SocketController | Socket Reconnection attempt -> $arg",
        )
        // Listeners receive this event later, in a coroutine launched on the event bus's
        // single-thread scope.
        service.eventBus.submitConnectionEvent(
            SocketConnectionEvent.ReconnectionAttemptFailed(arg as Int),
        )
    }
}
