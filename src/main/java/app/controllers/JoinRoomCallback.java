/*
 * Runs a stored no-argument callback as the body of a coroutine. invoke makes a fresh copy bound
 * to the given continuation through create and runs invokeSuspend at once. That call invokes the
 * callback exactly once and returns Unit. The scope argument is only cast and is never read.
 */
package app.controllers;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "io.evbenor.core.controllers.Controller$joinRoomInternal$3$1$1", f = "Controller.kt", l = {}, m = "invokeSuspend")
public final class JoinRoomCallback extends SuspendLambda implements Function2<Object, Object, Object> {
    // The same callback reference goes into every copy that create makes, so each launch calls the
    // same function.
    public final Function0<Unit> $callback;

    public JoinRoomCallback(Function0<Unit> callback, Continuation<? super JoinRoomCallback> continuation) {
        super(2, (Continuation) continuation);
        this.$callback = callback;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume result is rethrown here, so the callback is skipped in that case.
        ResultKt.throwOnFailure($result);
        this.$callback.invoke();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new JoinRoomCallback(this.$callback, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // The first argument must be a CoroutineScope; any other type fails on the cast.
        return ((JoinRoomCallback) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
