/*
 * Socket-event handler that ignores the event and asks the room hub to refresh its peers. If
 * refreshPeers suspends, its marker is passed back so the caller suspends too.
 */
package app.controllers;

import app.realtime.WebSocketEventHandler;
import socket.events.Event;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;

public final class PeerRefreshAction implements WebSocketEventHandler {
    public final ListenerHub room;

    public PeerRefreshAction(ListenerHub room) {
        this.room = room;
    }

    @Override
    public final Object handle(Event event, Continuation<? super Unit> continuation) {
        Object object$iv = room.refreshPeers(continuation);
        // Compared by identity with the suspended marker; any other result from refreshPeers is
        // replaced by Unit.
        if (object$iv == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return object$iv;
        }
        return Unit.INSTANCE;
    }
}
