/*
 * Reacts to each speaker id delivered to this suspend lambda. A null or blank id clears the
 * participant controller's active speaker and emits a no-active-speaker event. Any other id is
 * passed to onActiveSpeaker. invoke builds a fresh instance through create, which stores the id in
 * L$0, and then runs invokeSuspend at once. The body has no suspension point, so it always returns
 * Unit. While the controller has no self participant, every value is ignored.
 */
package app.controllers;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import app.observability.RemoteLogger;

@DebugMetadata(c = "io.evbenor.core.controllers.ParticipantController$subscribeToMeetingRoomEvents$14", f = "ParticipantController.kt", l = {}, m = "invokeSuspend")
public final class ActiveSpeakerHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    // Incoming speaker id, written only by create and read back as a String in invokeSuspend.
    public Object L$0;
    public final ParticipantController this$0;

    public ActiveSpeakerHandler(ParticipantController participantController, Continuation<? super ActiveSpeakerHandler> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = participantController;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // The returned marker is discarded because nothing in this body suspends.
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure($result);

        String speakerId = (String) this.L$0;
        ParticipantController controller = this.this$0;

        // Ids that arrive before the self participant exists are dropped, not queued.
        if (controller.selfParticipant == null) {
            return Unit.INSTANCE;
        }

        // An empty or whitespace-only id, for example "" or "   ", takes the same path as null.
        if (speakerId == null || StringsKt.isBlank(speakerId)) {
            RemoteLogger.instance.getClass();
            RemoteLogger.logDebug("ParticipantController::onNoActiveSpeaker::", null);
            // The id is cleared before the event is emitted, so it is already null when the event
            // goes out.
            controller.setActiveSpeakerId(null);
            controller.emitEvent(NoActiveSpeakerEvent.INSTANCE);
        } else {
            controller.onActiveSpeaker(speakerId);
        }

        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        ActiveSpeakerHandler activeSpeakerHandler = new ActiveSpeakerHandler(this.this$0, (Continuation) continuation);
        activeSpeakerHandler.L$0 = value;
        return (Continuation<Unit>) (Continuation) activeSpeakerHandler;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        // The value is cast to String here, so any other type fails with ClassCastException before
        // the body runs; Unit is only a placeholder result.
        return ((ActiveSpeakerHandler) (Object) create((String) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
