/*
 * Carries Ixtarix.connect across its suspension points. The fields hold the saved listener, url
 * and exception along with the state label and the last result. invokeSuspend records the resumed
 * result, marks state with its sign bit and calls connect again with this same object, so the call
 * carries on from the saved state.
 */
package app.ixtarix;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.evbenor.ixtarix.client.Ixtarix", f = "Ixtarix.kt", l = {96, 103, 107, 108, 112, 119, 124, 126}, m = "connect")
public final class ConnectContinuation extends ContinuationImpl {
    public Object exception;
    public IxtarixListener listener;
    public int state;
    public Object result;
    public final Ixtarix this$0;
    public Object url;

    public ConnectContinuation(Ixtarix ixtarix, Continuation<? super ConnectContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = ixtarix;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit flags a resumption while leaving the low bits holding the label.
        this.state |= Integer.MIN_VALUE;
        return this.this$0.connect(null, this);
    }
}
