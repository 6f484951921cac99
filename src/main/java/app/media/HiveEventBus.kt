package app.media

import hive.TrackEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Where the hive tells the participant layer of its consumers' and producers' events. */
class HiveEventBus {
    private val consumerFlow = MutableSharedFlow<TrackEvent>(extraBufferCapacity = 64)
    private val producerFlow = MutableSharedFlow<TrackEvent>(extraBufferCapacity = 64)

    val consumerEvents: SharedFlow<TrackEvent> get() = consumerFlow
    val producerEvents: SharedFlow<TrackEvent> get() = producerFlow

    suspend fun emitConsumerEvent(event: TrackEvent) = consumerFlow.emit(event)

    suspend fun emitProducerEvent(event: TrackEvent) = producerFlow.emit(event)
}
