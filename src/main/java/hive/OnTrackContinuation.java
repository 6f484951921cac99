package hive;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.evbenor.media.hive.HiveTransport", f = "HiveTransport.kt", l = { 745 }, m = "_onTrack")
public final class OnTrackContinuation extends ContinuationImpl {
    public HiveTransport L$0;
    public String L$1;
    public int label;
    public Object result;
    public final HiveTransport this$0;

    public OnTrackContinuation(final HiveTransport this$0, final Continuation<? super OnTrackContinuation> continuation) {
        super((Continuation)continuation);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The sign bit tells _onTrack to resume at label. Its state comes back from L$0 and
        // L$1, so null is passed.
        this.label |= Integer.MIN_VALUE;
        return this.this$0._onTrack(null, this);
    }
}
