/*
 * Coroutine body, run with a TrackEvent, that drops one consumer from the transport's bookkeeping.
 * It never reads the event, so every event type leads to the same cleanup. It never suspends and
 * finishes with Unit.
 */
package hive;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "io.evbenor.media.hive.HiveTransport$_handleConsumer$2", f = "HiveTransport.kt", l = {}, m = "invokeSuspend")
public final class HandleConsumerCleanup extends SuspendLambda implements Function2<TrackEvent, Continuation<? super Unit>, Object> {
    public final HiveTransport $receiver;
    public final HiveConsumer $consumer;

    public HandleConsumerCleanup(final HiveTransport $receiver, final HiveConsumer $consumer, final Continuation<? super HandleConsumerCleanup> continuation) {
        // Arity 2 matches Function2: the TrackEvent and the continuation.
        super(2, (Continuation) continuation);
        this.$receiver = $receiver;
        this.$consumer = $consumer;
    }

    @Override
    public final Continuation<Unit> create(final Object value, final Continuation<?> continuation) {
        return (Continuation<Unit>)(Continuation)new HandleConsumerCleanup(this.$receiver, this.$consumer, (Continuation)continuation);
    }

    @Override
    public final Object invoke(final TrackEvent event, final Continuation<? super Unit> continuation) {
        // invoke goes through create, so each run uses a fresh instance holding the same transport
        // and consumer.
        return ((HandleConsumerCleanup) (Object) this.create(event, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // A failed resume value is rethrown before either collection is touched.
        ResultKt.throwOnFailure(result);
        final HiveTransport transport = this.$receiver;
        final HiveConsumer consumer = this.$consumer;
        // The two removals use different keys: consumers by consumer id and unified plan entries
        // by producer id. Both must run for the consumer and its plan entry to leave together.
        transport.getConsumers().remove(consumer.getConsumerId());
        transport.getUnifiedPlan().getEntries().remove(consumer.getProducerId());
        return Unit.INSTANCE;
    }
}
