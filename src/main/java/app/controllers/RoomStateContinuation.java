/*
 * Suspended state of RoomNodeController's room-state fetch. Each resume stores the delivered
 * value, sets label's sign bit and calls the static fetchRoomState with the controller and this
 * continuation, so the fetch carries on from its saved label.
 */
package app.controllers;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.evbenor.core.controllers.RoomNodeController", f = "RoomNodeController.kt", l = {347}, m = "getRoomState")
public final class RoomStateContinuation extends ContinuationImpl {
    public RoomNodeController L$0;
    public Object result;
    public int label;
    public final RoomNodeController this$0;

    public RoomStateContinuation(RoomNodeController roomNodeController, Continuation<? super RoomStateContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = roomNodeController;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return RoomNodeController.fetchRoomState(this.this$0, this);
    }
}
