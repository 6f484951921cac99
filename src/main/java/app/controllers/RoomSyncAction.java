/*
 * Ignores the event and calls refreshRoom on the room hub. The suspended marker is passed back
 * when that call suspends, so the caller suspends too; otherwise it returns Unit.
 */
package app.controllers;

import app.realtime.WebSocketEventHandler;
import socket.events.Event;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class RoomSyncAction implements WebSocketEventHandler {
    public final ListenerHub room;

    public RoomSyncAction(ListenerHub room) {
        this.room = room;
    }

    @Override
    public final Object handle(Event event, Continuation<? super Unit> continuation) {
        Object object$iv = room.refreshRoom(continuation);
        // Any non-marker result of refreshRoom is dropped in favour of Unit.
        if (object$iv == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return object$iv;
        }
        return Unit.INSTANCE;
    }
}
