/*
 * Forwards each active-tab value to the event sink as a PayloadEvent, gated by the "spotlight"
 * feature flag. invoke creates a fresh instance holding the tab in L$0 and runs it at once;
 * nothing suspends. A null tab causes no event. The container is cast to Controller to reach the
 * feature flags, so a container of another type fails there with ClassCastException.
 */
package app.controllers;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.flags.identity.FlagsmithService;
import spotlight.ActiveTab;

@DebugMetadata(c = "io.evbenor.core.controllers.MetaController$setSpotlightController$1$1", f = "MetaController.kt", l = {}, m = "invokeSuspend")
public final class SpotlightContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    // The tab value, written by create and read as an ActiveTab in invokeSuspend.
    public Object L$0;
    public final MeetingSession this$0;

    public SpotlightContinuation(MeetingSession meetingSession, Continuation<? super SpotlightContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = meetingSession;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure($result);
        ActiveTab activeTab = (ActiveTab) this.L$0;

        if (activeTab == null) {
            // A null tab leads to no event and no state change.
            this.this$0.getClass();
        } else {
            MeetingSession meetingSession = this.this$0;
            // The feature flag is read on every change, so toggling the feature affects the next
            // tab update; the feature is on unless the flags turn it off.
            FlagsmithService.FeatureFlag spotlight = ((Controller) meetingSession.container).featureFlags().getFlags().get("spotlight");
            // A missing flag sends the event and an enabled flag sends it; only a flag that is
            // present and disabled skips it.
            if (spotlight == null || spotlight.getEnabled()) {
                meetingSession.container.getEventSink().onEvent(new ControllerEvent.PayloadEvent(activeTab));
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        SpotlightContinuation spotlightContinuation = new SpotlightContinuation(this.this$0, (Continuation) continuation);
        spotlightContinuation.L$0 = value;
        return (Continuation<Unit>) (Continuation) spotlightContinuation;
    }

    @Override
    public final Object invoke(Object activeTab, Object continuation) {
        // The first argument is cast to ActiveTab, so a null value passes through to the null
        // branch.
        return ((SpotlightContinuation) (Object) create((ActiveTab) activeTab, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
