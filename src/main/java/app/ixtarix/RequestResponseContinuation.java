/*
 * Saved state for Ixtarix.requestResponse, keeping the message, payload, response listener and
 * event code across suspension. invokeSuspend stores the resumed result, sets the sign bit of
 * state and calls requestResponse again. That call gets 0 and nulls for its plain arguments and
 * works from this continuation.
 */
package app.ixtarix;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.evbenor.ixtarix.client.Ixtarix", f = "Ixtarix.kt", l = {247, 249}, m = "requestResponse")
public final class RequestResponseContinuation extends ContinuationImpl {
    public Ixtarix ixtarix;
    public String message;
    public Object payload;
    public MessageResponseListener responseListener;
    public int event;
    public Object result;
    public int state;
    public final Ixtarix this$0;

    public RequestResponseContinuation(Ixtarix socketConnection, Continuation<? super RequestResponseContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = socketConnection;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit is added, so the label in the lower bits survives.
        this.state |= Integer.MIN_VALUE;
        return this.this$0.requestResponse(0, null, null, this);
    }
}
