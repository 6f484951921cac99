/*
 * Saved state for Ixtarix's disconnect-on-ping-timeout routine. It keeps the state label, the last
 * result and a reference to the Ixtarix object. On resumption invokeSuspend stores the result,
 * flags state and calls the static closeOnPingTimeout with the owning Ixtarix and this
 * continuation.
 */
package app.ixtarix;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.evbenor.ixtarix.client.Ixtarix", f = "Ixtarix.kt", l = {391, 395}, m = "disconnectOnPingTimeout")
public final class DisconnectOnPingTimeoutContinuation extends ContinuationImpl {
    public Ixtarix listener;
    public int state;
    public Object result;
    public final Ixtarix this$0;

    public DisconnectOnPingTimeoutContinuation(Ixtarix socketConnection, Continuation<? super DisconnectOnPingTimeoutContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = socketConnection;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit, so the saved label in the low bits
        // is kept.
        this.state |= Integer.MIN_VALUE;
        return Ixtarix.closeOnPingTimeout(this.this$0, this);
    }
}
