/*
 * Collects track events for one producer of the given track type and calls onClosed when it should
 * be dropped. "close" events may carry an offer SDP and an answer callback, which are renegotiated
 * under the hive's producer mutex. The entry keyed by the track type's string is then removed from
 * producersByType. Event types other than "close" and "trackended" are ignored.
 */
package app.media

import app.observability.DyteLogger
import hive.HiveProducer
import hive.TrackEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock
import rtc.encoding.SessionDescription2

/**
 * Reacts to producer events. "close" renegotiates under the hive's producer lock and then drops
 * the producer. "trackended" closes producers that are neither camera nor microphone.
 */
class ProducerCollector<T>(
    private val producer: HiveProducer,
    private val hive: DyteHive,
    private val trackType: TrackType,
    private val onClosed: () -> Unit
) : FlowCollector<TrackEvent> {
    /**
     * Flow emissions go through handleEvent, which can also be called directly.
     */
    override suspend fun emit(value: TrackEvent) = handleEvent(value)

    suspend fun handleEvent(event: TrackEvent) {
        when (event.type) {
            "close" -> {
                if (event.data != null) {
                    // Data must be a map holding a SessionDescription2 under "offerSdp" and a
                    // suspend callback under "callback", otherwise the casts throw.
                    val dummyMap = event.data as Map<*, *>
                    val offerSdp = dummyMap["offerSdp"] as SessionDescription2
                    val dummyFunc =
                        dummyMap["callback"] as (suspend (answer: SessionDescription2) -> Any)
                    val dummyReason = dummyMap["reason"] as? String ?: "Reason not provided peepoSad"
                    DyteLogger.logInfoMessage("DyteHive: Producer Id = ${producer.producerId} closed with reason: $dummyReason")
                    // Holding producerMutex serializes this renegotiation with other work that
                    // takes the same lock.
                    hive.producerMutex.withLock {
                        DyteHive.handleProducerSignal(
                            this@ProducerCollector.hive,
                            producer,
                            offerSdp,
                            dummyFunc
                        )
                    }
                    // The map entry is removed only after the lock is released and the signal has
                    // been handled.
                    hive.producersByType.remove(trackType.toString())
                    onClosed()
                } else {
                    hive.producersByType.remove(trackType.toString())
                    onClosed()
                }
            }

            "trackended" -> {
                DyteLogger.logInfoMessage("DyteHive: Producer Trackended for $trackType")
                // Camera and microphone producers stay registered when their track ends; the event
                // is only logged.
                if (trackType != TrackType.CAM && trackType != TrackType.MIC) {
                    onClosed()
                }
            }
        }
    }
}
