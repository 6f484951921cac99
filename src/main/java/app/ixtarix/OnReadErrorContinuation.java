/*
 * Saved state for Ixtarix's handling of an exception raised while reading the socket. It holds the
 * url, the listener and the CloseReason for use after suspension. invokeSuspend records the
 * result, sets the sign bit of state and reenters onConnectionLost with this continuation and null
 * for its other two arguments.
 */
package app.ixtarix;

import io.ktor.websocket.CloseReason;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.evbenor.ixtarix.client.Ixtarix", f = "Ixtarix.kt", l = {532, 536, 537, 542}, m = "onExceptionWhileReadingSocket")
public final class OnReadErrorContinuation extends ContinuationImpl {
    public Ixtarix listener;
    public int state;
    public Object result;
    public final Ixtarix this$0;
    public Object url;
    public IxtarixListener ixtarixListener;
    public CloseReason closeReason;

    public OnReadErrorContinuation(Ixtarix socketConnection, Continuation<? super OnReadErrorContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = socketConnection;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit keeps the stored label intact in the remaining bits.
        this.state |= Integer.MIN_VALUE;
        return Ixtarix.onConnectionLost(this.this$0, null, null, this);
    }
}
