/*
 * Suspended state of the participant controller's updateActiveParticipants call. Besides the
 * controller in L$0, it keeps an Object, an Iterator and a String slot, so a call that suspends
 * partway through a traversal has a saved position to resume from. Resuming flags label and calls
 * the method again with itself.
 */
package app.controllers;

import java.util.Iterator;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.evbenor.core.controllers.ParticipantController", f = "ParticipantController.kt", l = {829, 835}, m = "updateActiveParticipantsHiveNode")
public final class UpdateHiveNodesContinuation extends ContinuationImpl {
    public ParticipantController L$0;
    public Object L$1;
    // Saved iterator position; after a resume the remaining elements come from here, not from a
    // new iterator.
    public Iterator L$2;
    public String L$3;
    public Object result;
    public int label;
    public final ParticipantController this$0;

    public UpdateHiveNodesContinuation(ParticipantController participantController, Continuation<? super UpdateHiveNodesContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = participantController;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        // The ordinary arguments are passed as null and false here.
        return this.this$0.updateActiveParticipants(null, false, this);
    }
}
