/*
 * Holds the paused state of the participant controller's cacheHiveRoomPeers call. When resumed, it
 * records the delivered value, flags label and calls cacheHiveRoomPeers again with itself, so that
 * call can carry on from the saved state.
 */
package app.controllers;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.evbenor.core.controllers.ParticipantController", f = "ParticipantController.kt", l = {1524}, m = "cacheHiveRoomPeersInfo")
public final class CacheHiveRoomPeersContinuation extends ContinuationImpl {
    public ParticipantController L$0;
    public Object result;
    public int label;
    public final ParticipantController this$0;

    public CacheHiveRoomPeersContinuation(ParticipantController participantController, Continuation<? super CacheHiveRoomPeersContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = participantController;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit and keeps the state number in the
        // lower bits.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.cacheHiveRoomPeers(this);
    }
}
