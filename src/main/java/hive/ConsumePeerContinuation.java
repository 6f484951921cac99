/*
 * Suspension frame for HiveTransport.consumePeer. The L$ fields keep that method's locals across
 * its four suspension points, label records where to resume, and result carries the resume value.
 */
package hive;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.evbenor.media.hive.HiveTransport", f = "HiveTransport.kt", l = { 518, 522, 525, 530 }, m = "consumePeer")
public final class ConsumePeerContinuation extends ContinuationImpl {
    public HiveTransport L$0;
    public String L$1;
    public Map L$2;
    public List L$3;
    public Iterator L$4;
    public List L$5;
    public int label;
    public Object result;
    public final HiveTransport this$0;

    public ConsumePeerContinuation(final HiveTransport this$0, final Continuation<? super ConsumePeerContinuation> continuation) {
        super((Continuation)continuation);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The sign bit marks this frame as a resumption; the low bits of label still hold the
        // resume point.
        this.label |= Integer.MIN_VALUE;
        // Null is passed for both arguments together with this frame, so consumePeer continues
        // from the state kept here.
        return this.this$0.consumePeer(null, null, this);
    }
}
