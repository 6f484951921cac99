package app.media

import app.controllers.ControllerContainer
import app.hive2.SfuSignaler
import app.media.rtc.TransceiverDirection
import app.meeting.signaling.ProducerCloseRequest
import app.meeting.signaling.ProducerToggleRequest
import io.evbenor.callstats.TransportStatsProvider
import hive.DCMessage
import hive.DCMessageChunked
import hive.HiveConsumer
import hive.HiveDevice
import hive.HiveProducer
import hive.HiveTransport
import hive.ProducerInfo
import hive.ProducerInitializer
import hive.StreamConfig
import hive.TrackEvent
import hive.TransportOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import logging.MediasoupLogger
import media.rtp.Logger2
import participants.Participant
import rtc.encoding.DataChannel2
import rtc.encoding.ConsumerTrack
import rtc.encoding.IceServer
import rtc.encoding.MediaStream2
import rtc.encoding.ScreenShareTracks
import rtc.encoding.SdpType
import rtc.encoding.SessionDescription2
import rtc.messages.RenegotiateRequest
import rtc.messages.Role
import rtc.messages.SessionDescription2 as RtcSessionDescription
import socket.events.inbound.WebSocketPeerMuteModel
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The hive media session of one peer: a send and a receive transport made by [HiveDevice], the
 * producers by track type and the consumers by id. Each transport's events go through
 * [HandleTransportCoroutine]; the controller hears rejoin and reconnect requests on [channel].
 * With the session [container], it is the session's [EventBus]: the self microphone, camera and
 * screen share are produced from the session's local capture and go on and off as its producers.
 */
class HiveMediaHandler(
    val signaler: SfuSignaler,
    val scope: CoroutineScope,
    private val iceServers: List<IceServer> = emptyList(),
    private val logger: Logger2 = MediasoupLogger(),
    private val container: ControllerContainer? = null,
) : EventBus {
    val channel = MutableSharedFlow<TrackEvent>(extraBufferCapacity = 16)
    val eventBus = HiveEventBus()
    val consumers: MutableMap<String, HiveConsumer> = ConcurrentHashMap()
    /** The participant whose track each consumer receives, by consumer id. */
    val tracksByConsumerId: MutableMap<String, Participant> = ConcurrentHashMap()
    val producersByType: MutableMap<String, HiveProducer> = ConcurrentHashMap()
    val producerMutex = Mutex()
    var sendTransport: HiveTransport? = null
    var recvTransport: HiveTransport? = null

    /** One consume at a time, as the receive transport pairs each request with the next reply. */
    private val consumeMutex = Mutex()
    private val device = HiveDevice(ProducerInitializer(0), scope, logger)
    private var statsLoop: Job? = null

    /** Creates and connects the send and the receive transport, whose stats the session's call stats send every 7000 ms until [stop]. */
    suspend fun start() {
        sendTransport = transport(TransceiverDirection.SendOnly)
        recvTransport = transport(TransceiverDirection.RecvOnly)
        val stats = callStats ?: return
        stats.producingTransport = TransportStatsProvider(true, peerConnection = sendTransport)
        stats.consumingTransport = TransportStatsProvider(true, peerConnection = recvTransport)
        statsLoop = scope.launch { while (true) { stats.sendStats(); delay(7000L) } }
    }

    private suspend fun transport(direction: TransceiverDirection): HiveTransport {
        val transport = device._createTransport(TransportOptions(direction, iceServers, null, null, null, null))
        val handler = HandleTransportCoroutine(direction == TransceiverDirection.RecvOnly, this, transport)
        scope.launch(start = CoroutineStart.UNDISPATCHED) { transport.events.collect { handler(it) } }
        transport.init()
        transport.connect()
        return transport
    }

    /** Closes both transports, and their producers and consumers with them. */
    override suspend fun stop() {
        statsLoop?.cancel()
        sendTransport?.close()
        recvTransport?.close()
    }

    /** Tells the controller of [event] on [channel]. */
    suspend fun emit(event: String) = channel.emit(TrackEvent(event, null))

    /** Sends the request's track on the send transport and follows the producer until it closes. */
    suspend fun produce(request: ProducerRequest, onDone: () -> Unit = NoOpAction): HiveProducer {
        val screenShare = request.trackType == TrackType.SCREENSHARE_VIDEO || request.trackType == TrackType.SCREENSHARE_AUDIO
        val transport = checkNotNull(sendTransport) { "the hive is not started" }
        val producer = transport.produce(StreamConfig(request.track, request.stream, null, null, null, mapOf("screenShare" to screenShare)))
        CreateProducerJob(this, request, producer, onDone).run()
        return producer
    }

    /** Keeps [producer] under its track type and hands its events to a [ProducerCollector]. */
    fun dispatchProducer(request: ProducerRequest, producer: HiveProducer, onDone: () -> Unit) {
        producersByType[request.trackType.toString()] = producer
        val collector = ProducerCollector<Unit>(producer, this, request.trackType, onDone)
        scope.launch(start = CoroutineStart.UNDISPATCHED) { producer.events.collect(collector) }
    }

    /** Pauses or resumes the producer of [type] and tells the server. */
    suspend fun toggleProducer(type: TrackType, pause: Boolean) {
        val producer = producersByType[type.toString()] ?: return
        if (pause) producer.pause() else producer.resume()
        signaler.toggleProducer(ProducerToggleRequest(producer.producerId, pause))
    }

    /** Closes the producer of [type]; the server answers the offer that stops it. */
    suspend fun closeProducer(type: TrackType) {
        producersByType[type.toString()]?.let { RemoveProducerJob(it).run() }
    }

    /**
     * Consumes [producerId] of [peerId] on the receive transport; returns once its track has come.
     * The consumer's close goes to a [ConsumerCloseHandler]; in a session, the peer's participant
     * shows the track, as on the room node.
     */
    suspend fun consume(producerId: String, peerId: String, screenShare: Boolean = false): HiveConsumer {
        val transport = checkNotNull(recvTransport) { "the hive is not started" }
        val pending = consumeMutex.withLock { transport.consume(ProducerInfo(producerId, peerId, null, null, mapOf("screenShare" to screenShare))) }
        val consumer = pending.await()
        consumers[consumer.consumerId] = consumer
        val onClose = ConsumerCloseHandler(this, consumer)
        // Handled in the thread that closes the consumer, which may be the main thread waiting for the close.
        scope.launch(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { consumer.emitter.collect { onClose(it) } }
        container?.sessionStore?.joined?.firstOrNull { it.id == peerId }?.let { showConsumed(consumer, it) }
        return consumer
    }

    /**
     * Records [consumer] under [participant], who gets its track as the screen share or the camera
     * video, and tells the participant controller; a microphone that is not paused is an unmute.
     */
    private fun showConsumed(consumer: HiveConsumer, participant: Participant) {
        tracksByConsumerId[consumer.consumerId] = participant
        val participantController = meeting.participantController
        val track = consumer.track as? ScreenShareTracks
        if (track == null) {
            if (!consumer.paused) participantController.onPeerAudioUnmuted(WebSocketPeerMuteModel(participant.id))
        } else if (consumer.rtpAppData?.get("screenShare") == true) {
            participant.screenShareTrack = track
            participantController.onScreenShareStarted(participant)
        } else {
            participant.videoTrack = track
            participant.setVideoEnabled(!consumer.paused)
            participantController.onVideoUpdated(participant)
        }
    }

    /** Closes consumer [consumerId]; its track stops, and its [ConsumerCloseHandler] forgets it. */
    suspend fun closeConsumer(consumerId: String, reason: String?) {
        consumers[consumerId]?.close(reason ?: "consumer closed")
    }

    suspend fun pauseConsumer(producerId: String) {
        consumers.values.firstOrNull { it.producerId == producerId }?.let { ConsumerPauseTask(it)() }
    }

    suspend fun resumeConsumer(producerId: String) {
        consumers.values.firstOrNull { it.producerId == producerId }?.let { ConsumerCloseContinuation(it)(scope) }
    }

    /** The session the hive belongs to. */
    val meeting: ControllerContainer get() = checkNotNull(container) { "no session" }
    private val localMedia: MediaConnection get() = meeting.permissions.events
    private val self get() = meeting.roomConfig.selfParticipant
    private val callStats get() = container?.callStats

    /** Sends [track] as [type], or resumes its producer when there is one. */
    private suspend fun sendOrResume(type: TrackType, track: ConsumerTrack?, stream: MediaStream2?): Boolean {
        if (track == null || stream == null) return false
        track.enabled = true
        if (producersByType[type.toString()] == null) produce(ProducerRequest(track, stream, type)) else toggleProducer(type, pause = false)
        return true
    }

    override suspend fun unmuteSelfAudio(): Boolean =
        sendOrResume(TrackType.MIC, localMedia.createAudioTrack(), localMedia.getAudioStream()).also { if (it) callStats?.onAudioToggled(true) }

    /** Pauses the microphone's producer; its track is disabled. */
    override suspend fun muteSelfAudio(): Boolean {
        localMedia.stopAudio()
        toggleProducer(TrackType.MIC, pause = true)
        callStats?.onAudioToggled(false)
        return true
    }

    override suspend fun unmuteSelfVideo(): Boolean {
        val track = localMedia.getVideoTrack()
        self.videoTrack = track
        return sendOrResume(TrackType.CAM, track, localMedia.getVideoStream()).also { if (it) callStats?.onVideoToggled(true) }
    }

    /** Closes the camera's producer, which ends its track, so the next unmute captures anew. */
    override suspend fun muteSelfVideo(): Boolean {
        closeProducer(TrackType.CAM)
        callStats?.onVideoToggled(false)
        return true
    }

    override suspend fun startShareScreen() {
        val (track, stream) = localMedia.getScreenShareStream(checkNotNull(container).roomConfig) ?: return
        self.screenShareTrack = track
        produce(ProducerRequest(track, stream, TrackType.SCREENSHARE_VIDEO))
        container.participantController.onScreenShareStarted(self)
    }

    override suspend fun stopShareScreen(reason: String?): Boolean {
        self.screenShareTrack = null
        localMedia.stopScreenShare()
        closeProducer(TrackType.SCREENSHARE_VIDEO)
        checkNotNull(container).participantController.onScreenShareEnded(self)
        return true
    }

    override fun setCameraDevice(deviceId: String?) = localMedia.switchCamera(deviceId)

    override fun getLocalTracks(): Pair<Any?, ScreenShareTracks?> =
        producersByType[TrackType.MIC.toString()]?.track to producersByType[TrackType.CAM.toString()]?.track as? ScreenShareTracks

    override suspend fun cleanupProducers(reason: String?) {
        TrackType.entries.forEach { closeProducer(it) }
    }

    override suspend fun closeTransports(reason: String?) {
        cleanupProducers(reason)
        stop()
    }

    override suspend fun release() {
        consumers.keys.toList().forEach { closeConsumer(it, "released") }
    }

    /** Closes the transports and releases the local capture. */
    override suspend fun leaveCall() {
        stop()
        if (container != null) localMedia.dispose()
    }

    /** Answers the server's offer on [transport] and sends the answer to the server. */
    suspend fun handleSubscriberSignal(transport: HiveTransport, offer: SessionDescription2): SessionDescription2 {
        val answer = transport.setRemoteOffer(offer)
        val description = RtcSessionDescription(Role.SUBSCRIBER, answer.type.toString().lowercase(), answer.sdp)
        signaler.renegotiateSessionDescription(RenegotiateRequest(transport.id, description))
        return answer
    }

    /** The type written as [type] ("offer", "answer", ...), or null for any other text. */
    fun parseSdpType(type: String): SdpType? = SdpType.entries.firstOrNull { it.name.equals(type, ignoreCase = true) }

    /** Sends [message] on [channel] as JSON in chunks of at most [CHUNK_LENGTH] characters. */
    internal fun sendChunked(message: DCMessage, channel: DataChannel2) {
        val chunks = Json.encodeToString(DCMessage.serializer(), message).chunked(CHUNK_LENGTH)
        val id = UUID.randomUUID().toString()
        chunks.forEachIndexed { index, chunk ->
            val piece = DCMessageChunked(id, chunks.size, index, chunk)
            channel.send(Json.encodeToString(DCMessageChunked.serializer(), piece).encodeToByteArray())
        }
    }

    companion object {
        private const val CHUNK_LENGTH = 12_000

        /** Renegotiates a producer's close: the server answers the offer that stops sending it. */
        suspend fun handleProducerSignal(
            hive: HiveMediaHandler,
            producer: HiveProducer,
            offer: SessionDescription2,
            callback: suspend (SessionDescription2) -> Any,
        ) {
            val request = ProducerCloseRequest(producer.producerId, RtcSessionDescription(Role.PUBLISHER, offer.type.toString().lowercase(), offer.sdp))
            val answer = hive.signaler.closeProducer(request)?.description
                ?: return hive.logger.warn("HiveMediaHandler: no answer to the close of producer ${producer.producerId}")
            callback(SessionDescription2(hive.parseSdpType(answer.type)!!, answer.sdp))
        }
    }
}

/** The names the media, controller and listener code give the hive media session. */
typealias DyteHive = HiveMediaHandler
typealias IDyteHive = HiveMediaHandler
typealias MediaHive = HiveMediaHandler
