/*
 * Holds suspended state for a room join on RoomNodeController. Resuming records the delivered
 * value, sets label's sign bit and calls the static fetchRouterCapabilitiesAndJoin with the
 * controller and this continuation, which continues from the saved label.
 */
package app.controllers;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.evbenor.core.controllers.RoomNodeController", f = "RoomNodeController.kt", l = {376, 397}, m = "_joinRoom")
public final class JoinRoomContinuation extends ContinuationImpl {
    public RoomNodeController L$0;
    public Object result;
    public int label;
    public final RoomNodeController this$0;

    public JoinRoomContinuation(RoomNodeController roomNodeController, Continuation<? super JoinRoomContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = roomNodeController;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return RoomNodeController.fetchRouterCapabilitiesAndJoin(this.this$0, this);
    }
}
