/*
 * A coroutine body that runs a stored no-argument block once and completes with Unit without ever
 * suspending. invoke makes a fresh instance through create that shares the same block, then runs
 * it at once with Unit as the resume value. invokeSuspend first rethrows any failure carried in
 * the result and only then calls the block.
 */
package app.ixtarix;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "io.evbenor.ixtarix.client.Ixtarix$runOnMain$2", f = "Ixtarix.kt", l = {}, m = "invokeSuspend")
public final class RunOnMainContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Function0<Unit> $block;

    public RunOnMainContinuation(Function0<Unit> block, Continuation<? super RunOnMainContinuation> continuation) {
        // Arity 2 matches the Function2 shape of scope plus continuation.
        super(2, (Continuation) continuation);
        this.$block = block;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Only the block reference is carried over, so each run gets its own continuation state.
        return (Continuation<Unit>) (Continuation) new RunOnMainContinuation(this.$block, (Continuation) continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((RunOnMainContinuation) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the resumed result holds a failure, its exception is thrown here and the block does
        // not run.
        ResultKt.throwOnFailure(result);
        this.$block.invoke();
        return Unit.INSTANCE;
    }
}
