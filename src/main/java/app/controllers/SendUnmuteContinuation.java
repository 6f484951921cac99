/*
 * Resume state for MediaSoupController's unmute request. When resumed, it records the delivered
 * value, sets the sign bit of label and calls requestProduce again, passing null as the first
 * argument and itself as the continuation.
 */
package app.controllers;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.evbenor.core.controllers.MediaSoupController", f = "MediaSoupController.kt", l = {125}, m = "sendUnmuteMessage")
public final class SendUnmuteContinuation extends ContinuationImpl {
    public MediaSoupController L$0;
    public Object result;
    public int label;
    public final MediaSoupController this$0;

    public SendUnmuteContinuation(MediaSoupController mediaSoupController, Continuation<? super SendUnmuteContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = mediaSoupController;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Only the sign bit changes; the low bits still hold the state number.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.requestProduce(null, this);
    }
}
