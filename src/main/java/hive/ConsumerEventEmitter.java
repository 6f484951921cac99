/*
 * Flow collector that ignores each received value and instead logs that a consumer's track ended.
 * It then emits a trackended TrackEvent with null data to the consumer's emitter. If that emit
 * suspends, COROUTINE_SUSPENDED is passed back so the caller suspends too; otherwise the result is
 * Unit.
 */
package hive;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.FlowCollector;

public final class ConsumerEventEmitter<T> implements FlowCollector {
    public final HiveConsumer consumer;

    public ConsumerEventEmitter(final HiveConsumer consumer) {
        super();
        this.consumer = consumer;
    }

    @Override
    public Object emit(final Object value, final Continuation continuation) {
        final HiveConsumer consumer = this.consumer;
        consumer.logger.log("DyteMediaClient: HiveConsumer: Track ended event");
        final TrackEvent trackEvent = new TrackEvent("trackended", null);
        final Object result = consumer.emitter.emit(trackEvent, continuation);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
