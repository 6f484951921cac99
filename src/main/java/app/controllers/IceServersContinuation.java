/*
 * Resume point for the RoomNodeController ICE-server fetch. invokeSuspend saves the delivered
 * value, sets label's sign bit and calls the static fetchIceServers with the controller and
 * itself. Unlike the other continuations here, it keeps no L$0 slot.
 */
package app.controllers;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.evbenor.core.controllers.RoomNodeController", f = "RoomNodeController.kt", l = {249}, m = "getICEServers")
public final class IceServersContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final RoomNodeController this$0;

    public IceServersContinuation(RoomNodeController roomNodeController, Continuation<? super IceServersContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = roomNodeController;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return RoomNodeController.fetchIceServers(this.this$0, this);
    }
}
