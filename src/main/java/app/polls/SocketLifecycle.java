/*
 * Connection lifecycle: awaitReady suspends until the connection is ready, and disconnect ends it.
 */
package app.polls;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SocketLifecycle {
    Object awaitReady(Continuation<? super Unit> continuation);

    void disconnect();
}
