/*
 * Saved state for Ixtarix's close-frame handling, including the CloseReason kept while the routine
 * is suspended. invokeSuspend stores the resumed result, sets the sign bit of state and calls
 * onCloseFrame again with this continuation. That call gets null for both other arguments, so it
 * works from the state saved here.
 */
package app.ixtarix;

import io.ktor.websocket.CloseReason;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.evbenor.ixtarix.client.Ixtarix", f = "Ixtarix.kt", l = {346, 347}, m = "handleCloseFrame")
public final class HandleCloseFrameContinuation extends ContinuationImpl {
    public Ixtarix listener;
    public int state;
    public Object result;
    public final Ixtarix this$0;
    public CloseReason closeReason;

    public HandleCloseFrameContinuation(Ixtarix socketConnection, Continuation<? super HandleCloseFrameContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = socketConnection;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The label in the low bits of state is kept; only the sign bit is added.
        this.state |= Integer.MIN_VALUE;
        return Ixtarix.onCloseFrame(this.this$0, null, null, this);
    }
}
