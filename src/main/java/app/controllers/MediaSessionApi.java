/*
 * Contract of a media session: close and release for teardown, joinRoom with success and failure
 * callbacks, and the suspending handleMessage and sendMessage, which report a Boolean result.
 */
package app.controllers;

import app.core.ErrorDetails;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface MediaSessionApi {
    void close();

    Object handleMessage(Continuation<? super Boolean> continuation);

    void release();

    Object joinRoom(Function0<Unit> callback, Function1<? super ErrorDetails, Unit> failureCallback, Continuation<? super Unit> continuation);

    Object sendMessage(String peerId, Continuation<? super Boolean> continuation);
}
