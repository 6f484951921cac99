package app.media2

import app.media.rtc.IceTransportPolicy
import app.media.track.ConsumerInfo
import app.media.track.TrackEncodings
import app.media.track.UnifiedPlan
import codecs.CodecPair
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import media.rtp.LocalRtpCodecParameters
import media.rtp.LocalRtpParameters
import media.rtp.Logger2
import media.rtp.MediaKind
import rtc.encoding.ConsumerTrack
import rtc.encoding.IceServer
import rtc.encoding.MediaStream2
import rtc.encoding.RtpEncoding
import rtc.encoding.TrackState
import java.util.concurrent.ConcurrentHashMap

/**
 * A send or receive transport of the device over the UnifiedPlan handler and its peer connection.
 * It produces local tracks or consumes remote producers and tells the app on [events]: "connect"
 * (with the DTLS parameters), "produce" (answered on [responseFlow] with "returnProduce" and the
 * producer id), "connectionstatechanged", "newproducer", "newconsumer", "producerClose" and
 * "close".
 */
class Transport(
    val direction: TransportDirection,
    val transportId: String,
    val iceParameters: IceParameters,
    val iceCandidates: List<IceCandidate>,
    var dtlsParameters: DtlsParameters,
    val sctpParameters: SctpParameters?,
    val iceServers: List<IceServer>,
    val iceTransportPolicy: IceTransportPolicy?,
    val proprietaryConstraints: MutableMap<String, Any?>,
    val appData: Map<String, Any?>,
    val appDataCopy: Map<String, Any?>,
    val codecCapabilities: CodecPair?,
    val canProduceByKind: CanProduceFlags,
    private val onProducerCreated: ((Any) -> Unit)?,
    private val onTransportEvent: ((Any, Any) -> Unit)?,
    val logger: Logger2,
) {
    val eventFlow = MutableSharedFlow<SignalMessage>()
    val events: SharedFlow<SignalMessage> get() = eventFlow
    val responseFlow = MutableSharedFlow<SignalMessage>()

    var mediaBridge: UnifiedPlan? = UnifiedPlan(logger)
    val producers = ConcurrentHashMap<String, Producer>()
    val consumers = ConcurrentHashMap<String, Consumer>()
    val mutex = Mutex()
    @Volatile
    var closed = false
        private set

    private val state = MutableStateFlow("new")
    var connectionState: String
        get() = state.value
        set(value) {
            state.value = value
        }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Builds the peer connection; produce and consume wait for it. */
    private val started: Job

    init {
        val bridge = mediaBridge!!
        // Collectors start at once, so that no signal sent before they run is lost.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { bridge.signaling.collect(ConnectionStateHandler(this@Transport)) }
        if (onTransportEvent != null) {
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                eventFlow.collect { onTransportEvent.invoke(it.type ?: "", it.data ?: emptyMap<String, Any?>()) }
            }
        }
        started = scope.launch(start = CoroutineStart.UNDISPATCHED) { ConnectionStateEmitter(this@Transport).run() }
    }

    /**
     * Sends [track]: the handler adds it to the peer connection, then the app is asked for the
     * producer id with a "produce" event carrying the kind, RTP parameters and app data.
     */
    suspend fun produce(
        track: ConsumerTrack,
        stream: MediaStream2,
        encodings: List<RtpEncoding> = emptyList(),
        codec: LocalRtpCodecParameters? = null,
        appData: Map<String, Any> = emptyMap(),
    ): Producer {
        check(!closed) { "closed" }
        check(direction == TransportDirection.send) { "not a sending Transport" }
        val kind = MediaKind.fromStr(track.kind().toString())
        val canProduce = if (kind == MediaKind.RTCRtpMediaTypeAudio) canProduceByKind.audio else canProduceByKind.video
        if (!canProduce) throw Exception("cannot produce ${kind.value}")
        if (track.readyState == TrackState.Ended) throw Exception("track ended")
        return mutex.withLock {
            started.join()
            val bridge = mediaBridge!!
            val local = bridge.send(TrackEncodings(track, encodings, codec, stream))
            CodecNegotiation.validateParams(local.rtpParameters)
            val reply = request(
                SignalMessage("produce", mapOf("kind" to track.kind(), "rtpParameters" to local.rtpParameters, "appData" to appData)),
                "returnProduce",
            )
            val producer = Producer(
                reply["producerId"] as String, local.localId, local.rtpSender, track, local.rtpParameters,
                stopTracks = true, disableTrackOnPause = true, zeroRtpOnPause = false,
                appData = appData, stream = stream, source = kind.value, logger = logger, handler = bridge,
            )
            producers[producer.id] = producer
            if (closed) {
                producers.remove(producer.id)?.transportClosed()
                throw Exception("closed")
            }
            scope.launch(start = CoroutineStart.UNDISPATCHED) { ProducerEventLoop(producer, this@Transport).run() }
            onProducerCreated?.invoke(producer)
            eventFlow.emit(SignalMessage("newproducer", mapOf("producer" to producer)))
            producer
        }
    }

    /**
     * Receives the remote producer [producerId] as consumer [id]: the handler applies a remote
     * offer with its RTP parameters and answers it. [deferred] completes when the consumer exists.
     */
    suspend fun consume(
        id: String,
        producerId: String,
        peerId: String,
        kind: MediaKind,
        rtpParameters: LocalRtpParameters,
        appData: Map<String, Any> = emptyMap(),
        deferred: CompletableDeferred<Unit>? = null,
    ): Consumer {
        check(!closed) { "closed" }
        check(direction == TransportDirection.recv) { "not a receiving Transport" }
        CodecNegotiation.validateParams(rtpParameters)
        val task = ConsumerData(id, producerId, kind, rtpParameters, appData, deferred, peerId)
        return mutex.withLock {
            try {
                started.join()
                val bridge = mediaBridge!!
                val received = bridge.receive(ConsumerInfo(task.id, task.kind, task.rtpParameters))
                val consumer = Consumer(
                    task.id, received.localId, task.producerId, received.settings, received.track!!, task.rtpParameters,
                    task.appData, received.stream!!, task.peerId, logger, bridge,
                )
                consumers[consumer.id] = consumer
                if (closed) {
                    consumers.remove(consumer.id)?.let {
                        it.closed = true
                        it.track.stop()
                    }
                    throw Exception("closed")
                }
                scope.launch(start = CoroutineStart.UNDISPATCHED) { HandleConsumerJob(consumer, this@Transport).run() }
                task.deferred?.complete(Unit)
                eventFlow.emit(SignalMessage("newconsumer", mapOf("consumer" to consumer)))
                consumer
            } catch (e: Exception) {
                task.deferred?.completeExceptionally(e)
                throw e
            }
        }
    }

    /** Suspends until the connection state is "connected". */
    suspend fun waitForConnection() {
        state.first { it == "connected" }
    }

    /** Closes the handler; the producers and consumers end with the transport. */
    suspend fun close() {
        if (closed) return
        logger.info("MEDIASOUP: Transport: close()")
        closed = true
        mediaBridge?.close()
        producers.keys.toList().forEach { producers.remove(it)?.transportClosed() }
        for (consumer in consumers.keys.toList().mapNotNull { consumers.remove(it) }) {
            consumer.closed = true
            consumer.track.stop()
        }
        eventFlow.emit(SignalMessage("close"))
        scope.cancel()
    }

    /** Emits [message] to the app and waits for its answer of type [answer] on [responseFlow]. */
    private suspend fun request(message: SignalMessage, answer: String): Map<String, Any?> = coroutineScope {
        val reply = async(start = CoroutineStart.UNDISPATCHED) { responseFlow.first { it.type == answer } }
        eventFlow.emit(message)
        reply.await().data ?: emptyMap()
    }
}
