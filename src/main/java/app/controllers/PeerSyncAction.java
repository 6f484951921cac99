/*
 * Ignores the event and calls refreshPeers on the room hub. The suspended marker is passed through
 * when that call suspends, and Unit is returned otherwise.
 */
package app.controllers;

import app.realtime.WebSocketEventHandler;
import socket.events.Event;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class PeerSyncAction implements WebSocketEventHandler {
    public final ListenerHub room;

    @Override
    public final Object handle(Event event, Continuation<? super Unit> continuation) {
        Object object$iv = room.refreshPeers(continuation);
        // Only the suspended marker is passed on; any other return value is discarded in favour of
        // Unit.
        if (object$iv == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return object$iv;
        }
        return Unit.INSTANCE;
    }

    public PeerSyncAction(ListenerHub room) {
        this.room = room;
    }
}
