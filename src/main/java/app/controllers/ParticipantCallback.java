/*
 * Hands a stored ErrorDetails to a stored one-argument callback as the body of a coroutine. invoke
 * creates a copy bound to the given continuation through create and runs invokeSuspend at once.
 * That call invokes the callback once with the stored value and returns Unit without suspending.
 * The scope argument is only cast, never read.
 */
package app.controllers;

import app.core.ErrorDetails;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "io.evbenor.core.controllers.Controller$joinRoomInternal$4$1$1", f = "Controller.kt", l = {}, m = "invokeSuspend")
public final class ParticipantCallback extends SuspendLambda implements Function2<Object, Object, Object> {
    // The cast only narrows the generic type; a callback that accepts a supertype of ErrorDetails
    // can still take the stored value.
    public final Function1<ErrorDetails, Unit> $callback;
    // The ErrorDetails passed to the callback; create copies this same reference into each new
    // instance.
    public final ErrorDetails $participant;

    public ParticipantCallback(Function1<? super ErrorDetails, Unit> callback, ErrorDetails errorDetails, Continuation<? super ParticipantCallback> continuation) {
        super(2, (Continuation) continuation);
        this.$callback = (Function1<ErrorDetails, Unit>) callback;
        this.$participant = errorDetails;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume result is thrown here, before the callback can see the details.
        ResultKt.throwOnFailure($result);
        this.$callback.invoke(this.$participant);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ParticipantCallback(this.$callback, this.$participant, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // The first argument has to be a CoroutineScope, or the cast throws.
        return ((ParticipantCallback) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
