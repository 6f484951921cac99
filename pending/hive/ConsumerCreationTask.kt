/*
 * Turns a consumer request response into a registered HiveConsumer and settles the caller's
 * deferred result with it. An unsupported track kind fails the result with the preset exception.
 * Otherwise the response's transceiver, mid and track are recorded on the transport, a paused
 * consumer is built and stored, its event pipeline is launched in the transport scope, and a
 * "newconsumer" event is emitted. The passed job is cancelled on every path before the result is
 * settled.
 */
package hive

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import tracks.kind
import webrtc.TrackKind

internal class ConsumerCreationTask(
    private val job: Job,
    private val result: CompletableDeferred<HiveConsumer>,
    private val exception: HiveConsumerException,
    private val transport: HiveTransport,
    private val consumerInfo: ConsumerInfo
) {
    internal suspend operator fun invoke(consumerRequestResponse: ConsumerRequestResponse) {
        try {
            // A null track gives a null kind, which is not Unsupported, so it takes the else
            // branch; the track!! there throws, and the catch turns that into a failed result.
            val kind = consumerRequestResponse.track?.kind()
            if (kind is TrackKind.Unsupported) {
                job.cancel(null)
                result.completeExceptionally(exception)
            } else {
                val consumerId = consumerRequestResponse.id
                val errors = transport.peerConnection
                val logger = transport.logger
                val scope = transport.scope
                errors.transceivers[consumerId] = consumerRequestResponse.transceiver!!
                transport.peerConnection.mids[consumerId] = consumerRequestResponse.mid
                consumerRequestResponse.track!!.setEnabled(true)
                // The consumer always starts paused; its transceiver index comes from the
                // transport's lookup for this track.
                val options = ConsumerOptions(
                    trackId = consumerInfo.id,
                    producerId = consumerInfo.producerId,
                    producingPeerId = consumerInfo.producingPeerId,
                    name = consumerRequestResponse.track.name(),
                    isHavingVideo = consumerInfo.isHavingVideo,
                    metadata = consumerInfo.metadata,
                    id = consumerId,
                    errors = transport.peerConnection,
                    track = consumerRequestResponse.track,
                    paused = true,
                    transceiverIndex = transport.getTransceiverIndex(consumerRequestResponse.track)
                )
                val consumer = HiveConsumer(options, scope, logger)
                transport.consumers[consumerInfo.id] = consumer
                val filteredEvents = hf.k(consumer.events, ConsumerEventFilter(null))
                val handler = ConsumerEventHandler(transport, consumer, null)

                // The pipeline runs in the transport's scope, so it outlives this invoke call.
                hf.r_2(filteredEvents, handler).launchIn(scope)
                logger.info("DyteMediaClient: HiveTransport: Consumer created for producerId = ${consumerInfo.producerId} trackId = ${consumerInfo.trackId} producingPeerId = ${consumerInfo.producingPeerId} + kind = ${consumerInfo.kind}")
                transport.events.emit(HiveEvent("newconsumer", consumer))
                // The job is cancelled before the result completes, on this path as on both
                // failure paths.
                job.cancel(null)
                result.complete(consumer)
            }
        } catch (e: Throwable) {
            // The original throwable is only logged; the caller sees the preset exception instead.
            transport.logger.info("ConsumerDebug: Error while creating consumer: $e")
            job.cancel(null)
            result.completeExceptionally(exception)
        }
    }
}
