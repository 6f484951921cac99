/*
 * Socket-event handler that ignores the event and calls refreshRoom on the room hub. It returns
 * the suspended marker if that call suspends, and Unit otherwise.
 */
package app.controllers;

import app.realtime.WebSocketEventHandler;
import socket.events.Event;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class RoomRefreshAction implements WebSocketEventHandler {
    public final ListenerHub room;

    public RoomRefreshAction(ListenerHub room) {
        this.room = room;
    }

    @Override
    public final Object handle(Event event, Continuation<? super Unit> continuation) {
        Object object$iv = room.refreshRoom(continuation);
        // Only the suspended marker is forwarded; any completed value is replaced by Unit.
        if (object$iv == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return object$iv;
        }
        return Unit.INSTANCE;
    }
}
