/*
 * Handles one producer's internal events: track, encoding and layer changes go to the transport's
 * media bridge, and close triggers cleanup. Each collected message passes through emit into
 * handleEvent, which branches on its type. The three request types carry their own callback and
 * errback, which report the outcome to the sender. "@close" updates the transport's producer map
 * and emits "producerClose" on its event flow.
 */
package app.media2

import app.media.track.LocalConsumer
import app.media.track.TrackHolder
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock
import rtc.encoding.ConsumerTrack as MediaStreamTrack
import rtc.encoding.RtpEncoding as RtpEncodingParameters

class ProducerEventCollector(
    private val transport: Transport,
    private val producer: Producer,
) : FlowCollector<SignalMessage> {
    override suspend fun emit(value: SignalMessage) {
        handleEvent(value)
    }

    suspend fun handleEvent(event: SignalMessage) {
        val data = event.data
        when (event.type) {
            "@replacetrack" -> {
                val track = data?.get("track") as MediaStreamTrack
                // On success the sender receives callback(event.type), which is the event name
                // such as "@replacetrack", not a result from the bridge.
                val callback = data!!["callback"] as (Any?) -> Unit
                val errback = data["errback"] as (String) -> Unit
                try {
                    // If mediaBridge is null the call is skipped and callback still reports
                    // success.
                    transport.mediaBridge?.replaceTrack(
                        LocalConsumer(producer.localID, track)
                    )
                    callback(event.type)
                } catch (e: Error) {
                    errback(e.toString())
                }
            }

            "@setrtpencodingparameters" -> {
                val params = data?.get("params") as RtpEncodingParameters
                val callback = data?.get("callback") as (Any?) -> Unit
                val errback = data?.get("errback") as (String) -> Unit
                try {
                    transport.mediaBridge?.setRtpEncodingParameters(
                        Pair(producer.localID, params)
                    )
                    callback(event.type)
                } catch (e: Error) {
                    errback(e.toString())
                }
                // This is logged after either callback or errback has run.
                transport.logger.info("MEDIASOUP: Transport: producer @setrtpencodingparameters event")
            }

            "@setmaxspatiallayer" -> {
                val spatialLayer = data?.get("spatialLayer") as Int
                val callback = data!!["callback"] as (Any?) -> Unit
                val errback = data["errback"] as (String) -> Unit
                try {
                    // The layer limit is paired with the producer's localID, the same ID the other
                    // bridge calls use to identify it.
                    transport.mediaBridge?.setMaxSpatialLayer(
                        TrackHolder(producer.localID, spatialLayer)
                    )
                    callback(event.type)
                } catch (e: Error) {
                    errback(e.toString())
                }
                transport.logger.info("MEDIASOUP: Transport: producer @setmaxspatiallayer event")

            }

            "@close" -> {
                // The entry is removed first, so it is gone even when the transport is already
                // closed and nothing else happens.
                transport.producers.remove(producer.id)

                if (transport.closed) {
                    return
                }
                // Holding the transport mutex keeps stopSending from overlapping other code locked
                // on it; errors are logged, not rethrown.
                transport.mutex.withLock {
                    try {
                        val reason = data?.get("reason") as String?
                        transport.mediaBridge?.stopSending(producer.localID, reason)
                    } catch (e: Exception) {
                        transport.logger.error("Transport: producer.close() failed: $e")
                    }
                }
                // Emitted even when stopSending threw, because that failure is only logged.
                transport.eventFlow.emit(SignalMessage("producerClose", mapOf("producerId" to producer.id)))
            }
        }
    }

}
