/*
 * Carries the suspended state of a RoomNodeController operation. On resume it stores the delivered
 * value in result, sets the sign bit of label and calls the static createReceiveTransport with the
 * controller and this continuation. The label, result and L$0 fields carry the progress between
 * suspensions.
 */
package app.controllers;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.evbenor.core.controllers.RoomNodeController", f = "RoomNodeController.kt", l = {311, 316, 333}, m = "connectToMediaConsumption")
public final class ConnectMediaContinuation extends ContinuationImpl {
    public RoomNodeController L$0;
    public Object result;
    public int label;
    public final RoomNodeController this$0;

    public ConnectMediaContinuation(RoomNodeController roomNodeController, Continuation<? super ConnectMediaContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = roomNodeController;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return RoomNodeController.createReceiveTransport(this.this$0, this);
    }
}
