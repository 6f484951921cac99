/*
 * Flow collector tied to one HiveProducer that ignores each received value. It sends a new
 * trackended event with null data to the producer's events. If that send suspends,
 * COROUTINE_SUSPENDED is returned; otherwise the result is Unit.
 */
package hive;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * Logs the end of the producer's track and emits a {@code "trackended"} event.
 */
public final class ProducerEventEmitter<T> implements FlowCollector {
    public final HiveProducer producer;

    public ProducerEventEmitter(final HiveProducer producer) {
        super();
        this.producer = producer;
    }

    @Override
    public Object emit(final Object value, final Continuation continuation) {
        final HiveProducer producer = this.producer;
        // The log line is written before the send, so it appears even when the send suspends or
        // throws.
        producer.logger.log("DyteMediaClient: HiveProducer: Track ended event");
        final TrackEvent trackEvent = new TrackEvent("trackended", null);
        final Object result = producer.events.emit(trackEvent, continuation);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
