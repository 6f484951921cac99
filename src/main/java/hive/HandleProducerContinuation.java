/*
 * Suspension frame for HiveTransport.handleProduce, keeping the resume value in result and the
 * resume point in label.
 */
package hive;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.evbenor.media.hive.HiveTransport", f = "HiveTransport.kt", l = { 406 }, m = "_handleProducer")
public final class HandleProducerContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final HiveTransport transport;

    public HandleProducerContinuation(final HiveTransport transport, final Continuation<? super HandleProducerContinuation> continuation) {
        super((Continuation)continuation);
        this.transport = transport;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The sign bit tells the resumed call that this frame is being resumed, while the low bits
        // of label keep the resume point.
        this.label |= Integer.MIN_VALUE;
        // handleProduce resumes with this frame. This method returns whatever that call
        // returns, which is COROUTINE_SUSPENDED when it suspends.
        return this.transport.handleProduce(null, this);
    }
}
