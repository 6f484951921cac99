package app.media.track

import kotlinx.coroutines.flow.FlowCollector
import rtc.encoding.TrackEvent

class UnifiedPlanCollector(val owner: UnifiedPlan): FlowCollector<TrackEvent> {
    /**
     * An event with no streams leaves owner.stream unchanged.
     */
    override suspend fun emit(value: TrackEvent) {
        // the last stream of the event wins
        value.streams.forEach {
            owner.stream = it
        }
    }
}
