/*
 * Runs a WebRTC media session over a device, transport, producer and consumer model.
 * loadRouterRtpCapabilities builds and loads the device from the server's router capabilities.
 * createWebRtcTransportProd and createWebRtcTransportRecv turn server transport data into a send
 * and a receive transport, and creating the send transport starts publishing the local camera and
 * microphone. Server consumer messages become consumers tied to joined participants. Transports,
 * producers, local tracks, the consumer list and the consumer-to-participant map are shared by
 * every method. init must run first, then loadRouterRtpCapabilities, before any transport is
 * built, and leaveCall tears the session down.
 */
package app.media

import app.controllers.ControllerContainer
import app.controllers.PermissionType
import app.controllers.ServiceContainer
import app.media2.Consumer
import app.media2.Device
import app.media2.DtlsFingerprint
import app.media2.DtlsParameters
import app.media2.DtlsRole
import app.media2.IceCandidate
import app.media2.IceCandidateType
import app.media2.IceParameters
import app.media2.SignalMessage as MediasoupEvent
import app.media2.Producer
import app.media2.Protocol
import app.media2.TcpType
import app.media2.Transport
import app.media2.TransportDirection
import app.observability.AppLogger
import kotlinx.coroutines.CoroutineStart
import app.realtime.RoomNodeSocketService
import callstats.CallStats
import socket.events.inbound.AppData as MediaAppData
import socket.events.inbound.WebSocketConsumerClosedModel
import socket.events.inbound.WebSocketConsumerModel
import io.evbenor.core.network.models.IceServerData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import logging.MediasoupLogger
import participants.MeetingType
import participants.Participant
import participants.RoomParticipants
import outbound.RouterCapabilitiesModel
import outbound.WebRtcCreateTransportModel as TransportModel
import rtc.encoding.AudioTrackWrapper
import rtc.encoding.ConsumerTrack
import rtc.encoding.IceServer
import rtc.encoding.TrackState as MediaStreamTrackState
import rtc.encoding.RtpEncoding as RtpEncodingParameters
import rtc.encoding.ScreenShareTracks
import media.rtp.MediaKind
import media.rtp.RtcpFeedback
import media.rtp.RtcpParameters
import media.rtp.RtpCapabilities
import rtpparams.RtpCodec
import rtpparams.RtpHeaderDirection
import media.rtp.RtpHeaderExtension
import media.rtp.RtpHeaderExtensionParameters
import rtpparams.RtpParameters
import app.realtime.types.EventType as SocketEvent
import app.realtime.types.WebSocketActionType as SocketRequest
import io.evbenor.callstats.TrackLabel as ConsumerStatsEvent
import io.evbenor.callstats.TrackLabelRecord as ProducerStatsEvent
import io.evbenor.callstats.TransportStatsProvider as TransportStatsEvent
import app.auth.AuthPayload as PeerInfo

/**
 * mediaRoom receives stats registration for transports, producers and consumers, and runs the
 * stats loop. participantManager supplies the joined participants that consumers are matched
 * against. eventBus is used only to register the resume-consumer listener in init.
 */
class MediaSoup(
    internal val mediaRoom: CallStats,
    private val participantManager: RoomParticipants,
    private val eventBus: RoomNodeSocketService
): MediaEngine {
    /**
     * Both stay null until their createWebRtcTransport method runs, and cleanupTransport resets
     * them to null. Every producer path checks sendTransport first, and handleNewConsumerInternal
     * force-unwraps recvTransport.
     */
    internal var sendTransport: Transport? = null
    internal var recvTransport: Transport? = null

    /**
     * handleCloseProducer and cleanupProducers set these back to null. createMicProducer refuses
     * while audioProducer is non-null at all, while createCameraProducer and startShareScreen
     * refuse only while their producer is open.
     */
    internal var audioProducer: Producer? = null
    internal var cameraProducer: Producer? = null
    private var screenShareProducer: Producer? = null
    /**
     * Assigned only in loadRouterRtpCapabilities. Creating a transport or enabling a device before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var mediaSoupDevice: Device

    /**
     * Both are set in init, which must run before any other member that reads them.
     */
    internal lateinit var controllerContainer: ServiceContainer
    private lateinit var mediaUtils: MediaUtils

    /**
     * Holds the local camera track despite its type name. It is separate from the screen-share
     * track, which lives on the self participant.
     */
    private var cameraTrack: ScreenShareTracks? = null
    private var microphoneTrack: ConsumerTrack? = null
    /**
     * Filled together with consumers in handleNewConsumerInternal, removed per id in
     * handleCloseConsumer and cleared in cleanupConsumers, so its keys are meant to match the
     * consumers list.
     */
    private val participantByConsumerId: MutableMap<String, Participant> = HashMap()
    internal val consumers: MutableList<Consumer> = mutableListOf()
    internal val mediaMutex = Mutex()
    /**
     * A single permit makes startShareScreen and stopShareScreen run one at a time. The permit is
     * not reentrant, so calling stopShareScreen while holding it would suspend forever.
     */
    private val sendSemaphore = Semaphore(1)
    /**
     * Consumer jobs and transport event collectors run on this one dedicated thread.
     * startShareScreen and stopShareScreen also switch onto it.
     */
    internal val scope = CoroutineScope(newSingleThreadContext("DyteMediaSoup"))

    /**
     * Called when a consumer becomes active. The consumer and its participant must both be
     * registered, or the call only logs. Audio tracks need nothing further here, so only video
     * consumers update participant state and notify the participant controller.
     */
    internal fun resumeConsumer(consumerId: String) {
        val consumer = consumers.find { it.id == consumerId }
        if (consumer == null) {
            AppLogger.error("Mediasoup::resumeConsumer::consumer not found", mapOf("consumer.id" to consumerId))
            return
        }
        val participant = participantByConsumerId[consumerId]
        if (participant == null) {
            AppLogger.warn(
                "Mediasoup::resumeConsumer::corresponding participant not found",
                mapOf("consumer.id" to consumerId)
            )
            return
        }
        val track = consumer.track
        // Any track that is not an audio track is treated as video; the cast throws
        // ClassCastException for any other type.
        if (track !is AudioTrackWrapper) {
            // handleNewConsumerInternal stores the server's screenShare flag in appData. The safe
            // cast treats a missing or non-Boolean value as a camera stream.
            val isScreenShare = (consumer.appData["screenShare"] as? Boolean) == true
            val videoTrack = track as ScreenShareTracks
            if (isScreenShare) {
                participant.screenShareTrack = videoTrack
                controllerContainer.participantController.onScreenShareStarted(participant)
            } else {
                participant.videoTrack = videoTrack
                participant.setVideoEnabled(videoTrack.enabled)
                controllerContainer.participantController.onVideoUpdated(participant)
            }
        }
    }

    /**
     * Runs on scope's thread while holding the send permit, so a concurrent stopShareScreen waits
     * for it. It stops early, in order, when an open share producer exists, when there is no send
     * transport, or when another start is already initializing.
     */
    override suspend fun startShareScreen() {
        withContext(scope.coroutineContext) {
            sendSemaphore.withPermit {
                val existingProducer = screenShareProducer
                if (existingProducer != null && !existingProducer.closed) {
                    AppLogger.error("MediasoupCamera producer already exists and is open")
                    return@withPermit
                }
                if (sendTransport == null) {
                    AppLogger.error("Mediasoup::producer::Send transport is null")
                    return@withPermit
                }
                if (controllerContainer.selfController.isScreenShareInitializing) {
                    AppLogger.info("DyteCommonMediaUtils::getScreenshareStream::screenshare already initialized")
                    return@withPermit
                }
                // The flag is set before the stream is requested. Every later exit, whether a null
                // stream, a produce failure or success, clears it again, so the guard above only
                // blocks overlapping starts.
                controllerContainer.selfController.isScreenShareInitializing = true
                val screenShare = mediaUtils.getScreenshareStream(controllerContainer.selfController)
                if (screenShare == null) {
                    controllerContainer.selfController.isScreenShareInitializing = false
                    controllerContainer.selfController.emitEvent { it.onScreenShareStartFailed() }
                    return@withPermit
                }
                // getScreenshareStream yields a pair of the track and the stream the producer
                // needs.
                val (screenShareTrack, screenShareStream) = screenShare
                // Only peerId from this value reaches the producer. The screenShare marker sent to
                // the transport is the literal true in the map below.
                val appData = MediaAppData(controllerContainer.metaController.peerId, false)
                controllerContainer.selfController.selfParticipant.screenShareTrack = screenShareTrack
                AppLogger.warn(
                    "Mediasoup::producer::initializing",
                    mapOf("producer.kind" to "video", "screenshare" to "true")
                )
                val transport = sendTransport!!
                try {
                    // Picks the first VP8 codec by lower-cased mime type, so "video/VP8" matches.
                    // The result is null if the device has no capabilities. first throws
                    // NoSuchElementException if the list has no VP8 entry, and the catch below
                    // handles that like any produce failure.
                    val codec = mediaSoupDevice.rtpCapabilities()?.codecs?.first {
                        it.mimeType.lowercase() == "video/vp8"
                    }
                    screenShareProducer = transport.produce(
                        screenShareTrack,
                        screenShareStream,
                        codec = codec,
                        appData = mapOf("screenShare" to true, "peerId" to appData.peerId)
                    )
                } catch (e: Exception) {
                    // Clears the initializing flag before rethrowing, so the failure does not
                    // block every later startShareScreen through the guard above.
                    controllerContainer.selfController.isScreenShareInitializing = false
                    throw e
                }
                // The participant controller and self listeners are notified only after produce
                // returns without throwing.
                controllerContainer.participantController.onScreenShareStarted(
                    controllerContainer.selfController.selfParticipant
                )
                controllerContainer.selfController.emitEvent { it.onScreenShareStarted() }
                screenShareProducer?.let { producer ->
                    AppLogger.info(
                        "Mediasoup::producer::initialized screenshare",
                        mapOf("producer.kind" to "video", "producer.id" to producer.id)
                    )
                    mediaRoom.registerProducer(ProducerStatsEvent(false, producer))
                }
                controllerContainer.selfController.isScreenShareInitializing = false
            }
        }
    }

    /**
     * Gets a new camera track if none exists or the current one has ended. A producer is created
     * only once the room is joined. Before that, the enabled track is just attached to the self
     * participant. Always returns true, even when producing was skipped.
     */
    override suspend fun unmuteSelfVideo(): Boolean {
        AppLogger.info("Mediasoup::unmuteSelfVideo")
        val track = cameraTrack
        if (track == null || track.readyState is MediaStreamTrackState.Ended) {
            cameraTrack = mediaUtils.getVideoTrack()
        }
        if (!controllerContainer.selfController.roomJoined) {
            AppLogger.info("Mediasoup::unmuteSelfVideo::room_not_joined")
        } else {
            createCameraProducer()
            mediaRoom.onVideoToggled(true)
        }
        // The track is enabled after any producer creation, and the self participant then gets the
        // same track reference.
        cameraTrack?.enabled = true
        controllerContainer.selfController.selfParticipant.videoTrack = cameraTrack
        return true
    }

    /**
     * Only updates bookkeeping and participant state. Stopping consumer tracks happens in
     * cleanupConsumers. An unknown id just logs. A missing or non-String peerId in appData throws
     * ClassCastException or NullPointerException from the cast.
     */
    override fun handleCloseConsumer(webSocketConsumerModel: WebSocketConsumerClosedModel) {
        val consumerId = webSocketConsumerModel.id
        AppLogger.info("Mediasoup::consumer::closing", mapOf("consumer.id" to consumerId))
        val consumer = consumers.find { it.id == consumerId }
        if (consumer == null) {
            AppLogger.error("Mediasoup::consumer::close::not_found", mapOf("consumer.id" to consumerId))
            return
        }
        val appData = consumer.appData
        val peerId = appData["peerId"] as String
        val screenShare = (appData["screenShare"] as? Boolean) ?: false
        // The MediaAppData is built only to read the screenShare flag back, which defaults to
        // false when absent.
        val isScreenShare = MediaAppData(peerId, screenShare).screenShare
        if (isScreenShare) {
            val participant = participantByConsumerId[consumerId]
            // The screen share ends only for a participant who is still in the joined list. If
            // that participant has left, the consumer is removed without a screen-share-ended
            // event.
            val joinedParticipant = participantManager.joined.find { it.id == participant?.id }
            if (joinedParticipant != null) {
                joinedParticipant.screenShareTrack = null
                controllerContainer.participantController.onScreenShareEnded(joinedParticipant)
            }
        }
        consumers.remove(consumer)
        participantByConsumerId.remove(consumerId)
        AppLogger.info("Mediasoup::consumer::closed", mapOf("consumer.id" to consumerId))
    }

    /**
     * Guards come first: no open camera producer, a send transport and a camera track, then
     * permission to produce video. A closed producer counts as absent, so this can replace a
     * producer that muteSelfVideo closed.
     */
    private suspend fun createCameraProducer() {
        val existingProducer = cameraProducer
        if (existingProducer != null && !existingProducer.closed) {
            AppLogger.error("MediasoupCamera producer already exists and is open")
            return
        }
        if (sendTransport == null || cameraTrack == null) {
            AppLogger.error("Mediasoup::producer::Send transport or local video track is null")
            return
        }
        if (!controllerContainer.selfController.canProduceVideo()) {
            AppLogger.warn("Mediasoup::producer::produce_not_permitted", mapOf("kind" to "video"))
            return
        }
        val appData = MediaAppData(controllerContainer.metaController.peerId, false)
        // An ended track cannot be produced, so a new one is fetched and attached to the self
        // participant.
        if (cameraTrack?.readyState is MediaStreamTrackState.Ended) {
            cameraTrack = mediaUtils.getVideoTrack()
        }
        controllerContainer.selfController.selfParticipant.videoTrack = cameraTrack
        AppLogger.info("Mediasoup::producer::initializing", mapOf("producer.kind" to "video"))
        // One active encoding with scaleResolutionDownBy 1.0 sends a single full-resolution layer
        // with no downscaled copies.
        val encoding = RtpEncodingParameters()
        encoding.active = true
        encoding.scaleResolutionDownBy = 1.0
        val transport = sendTransport!!
        val track = cameraTrack!!
        // getVideoStream is force-unwrapped, so a null stream throws NullPointerException. That
        // reaches the caller: enableCamImpl logs it, while unmuteSelfVideo lets it propagate.
        val stream = mediaUtils.getVideoStream()!!
        val codec = mediaSoupDevice.rtpCapabilities()?.codecs?.first {
            it.mimeType.lowercase() == "video/vp8"
        }
        // Like the screen share, it uses VP8 when the device lists it, and first throws if the
        // capability list has no VP8 entry.
        cameraProducer = transport.produce(
            track,
            stream,
            listOf(encoding),
            codec = codec,
            appData = mapOf("peerId" to appData.peerId)
        )
        cameraProducer?.let { producer ->
            AppLogger.info(
                "Mediasoup::producer::initialized",
                mapOf("producer.kind" to "video", "producer.id" to producer.id)
            )
            mediaRoom.registerProducer(ProducerStatsEvent(false, producer))
        }
    }

    /**
     * Unlike createCameraProducer, any existing audioProducer, even a closed one, stops it. No
     * codec or encodings are passed, so the transport's defaults apply.
     */
    private suspend fun createMicProducer() {
        if (sendTransport == null || microphoneTrack == null) {
            AppLogger.error("Mediasoup::producer::Send transport or local audio track is null")
            return
        }
        if (!controllerContainer.selfController.canProduceAudio()) {
            AppLogger.warn("Mediasoup::producer::produce_not_permitted", mapOf("kind" to "audio"))
            return
        }
        if (audioProducer != null) {
            AppLogger.info("Mediasoup::producer::already_exists")
            return
        }
        val appData = MediaAppData(controllerContainer.metaController.peerId, false)
        AppLogger.info("Mediasoup::producer::initializing")
        val transport = sendTransport!!
        val track = microphoneTrack!!
        val stream = mediaUtils.getAudioStream()!!
        audioProducer = transport.produce(track, stream, appData = mapOf("peerId" to appData.peerId))
        audioProducer?.let { producer ->
            AppLogger.info(
                "Mediasoup::producer::initialized",
                mapOf("producer.kind" to "audio", "producer.id" to producer.id)
            )
            mediaRoom.registerProducer(ProducerStatsEvent(false, producer))
        }
    }

    /**
     * Every failure inside, including a throw from createCameraProducer, is logged with its stack
     * trace and not rethrown. The checks refuse when a producer field is set, when the device is
     * not loaded or cannot send video, and when the self participant's video is disabled.
     */
    private suspend fun enableCamImpl() {
        try {
            if (cameraProducer != null) {
                AppLogger.warn("Mediasoup::producer::producer_exist", mapOf("kind" to "video"))
                return
            }
            val device = mediaSoupDevice
            if (!device.loaded) {
                AppLogger.error("Mediasoup::producer::device_not_loaded")
                return
            }
            if (!device.canProduce(MediaKind.RTCRtpMediaTypeVideo)) {
                AppLogger.error("Mediasoup::producer::cannot_produce", mapOf("kind" to "video"))
                return
            }
            if (!controllerContainer.selfController.selfParticipant.videoEnabled) {
                AppLogger.info("Mediasoup::producer::video_disabled")
                return
            }
            // Only a newly fetched track is switched on. An existing cameraTrack keeps its current
            // enabled state.
            if (cameraTrack == null) {
                val track = mediaUtils.getVideoTrack()
                cameraTrack = track
                track?.enabled = true
            }
            createCameraProducer()
        } catch (e: Exception) {
            AppLogger.error(
                "Mediasoup::producer::error",
                mapOf("kind" to "video", "stack" to e.stackTraceToString())
            )
        }
    }

    /**
     * The microphone track is enabled to match the participant's audioEnabled state, so a muted
     * user still gets a producer with a silent track. On any exception the track is disabled.
     */
    private suspend fun enableMicImpl() {
        try {
            if (audioProducer != null) {
                AppLogger.warn("Mediasoup::producer::producer_exist", mapOf("kind" to "audio"))
                return
            }
            val device = mediaSoupDevice
            if (!device.loaded) {
                AppLogger.error("Mediasoup::producer::device_not_loaded")
                return
            }
            if (!device.canProduce(MediaKind.RTCRtpMediaTypeAudio)) {
                AppLogger.error("Mediasoup::producer::cannot_produce", mapOf("kind" to "audio"))
                return
            }
            if (microphoneTrack == null) {
                val track = mediaUtils.createAudioTrack()
                microphoneTrack = track
                if (track != null) {
                    track.enabled = controllerContainer.selfController.selfParticipant.audioEnabled
                }
            }
            createMicProducer()
        } catch (e: Exception) {
            AppLogger.error(
                "Mediasoup::producer::error",
                mapOf("kind" to "audio", "stack" to e.stackTraceToString())
            )
            microphoneTrack?.enabled = false
        }
    }

    /**
     * Turns the server's consumer description into RtpParameters, consumes it on the receive
     * transport, and records it. It throws IllegalStateException if the peer is not in the joined
     * list, and NullPointerException if any force-unwrapped field is missing. onDone runs only
     * after full success.
     */
    @Throws(Exception::class)
    internal suspend fun handleNewConsumerInternal(consumerModel: WebSocketConsumerModel, onDone: () -> Unit) {
        val participant = participantManager.joined.find { it.id == consumerModel.peerId }
            ?: error("Cannot find participant with peerId ${consumerModel.peerId}")
        val consumerId = consumerModel.id
        val producerId = consumerModel.producerId
        val encodings = ArrayList<RtpEncodingParameters>()
        val rtpParametersModel = consumerModel.rtpParameters
        // Each encoding carries only its ssrc. A null ssrc in any encoding throws.
        rtpParametersModel.encodings?.forEach { encodingModel ->
            val encoding = RtpEncodingParameters()
            encoding.ssrc = encodingModel.ssrc!!.toLong()
            encodings.add(encoding)
        }
        val kind = consumerModel.kind
        AppLogger.info(
            "Mediasoup::consumer::initializing",
            mapOf("consumer.kind" to kind, "consumer.producerId" to producerId)
        )
        val mid = rtpParametersModel.mid!!
        // The codec kind comes from the mime type: "video/VP8" contains "video" and becomes video,
        // while "audio/opus" becomes audio.
        val codecs = rtpParametersModel.codecs!!.map { codec ->
            val codecKind = if (codec.mimeType!!.contains("video")) {
                MediaKind.RTCRtpMediaTypeVideo
            } else {
                MediaKind.RTCRtpMediaTypeAudio
            }
            val mimeType = codec.mimeType!!
            val parameters = codec.parameters!!
            RtpCodec(
                codecKind,
                mimeType,
                codec.preferredPayloadType,
                codec.clockRate,
                codec.channels,
                mutableMapOf(
                    "apt" to JsonPrimitive(parameters.apt),
                    "profileId" to JsonPrimitive(parameters.profileId),
                    "profileLevelId" to JsonPrimitive(parameters.profileLevelId),
                    "packetizationMode" to JsonPrimitive(parameters.packetizationMode),
                    "levelAsymmetryAllowed" to JsonPrimitive(parameters.levelAsymmetryAllowed)
                ),
                codec.rtcpFeedback!!.map { RtcpFeedback(it.type, it.parameter) }.toMutableList(),
                codec.payloadType
            )
        }.toMutableList()
        val headerExtensions = rtpParametersModel.headerExtensions!!.map { extension ->
            RtpHeaderExtensionParameters(extension.uri, extension.id, extension.encrypted)
        }.toMutableList()
        val rtcpModel = rtpParametersModel.rtcp!!
        val cname = rtcpModel.cname!!
        val reducedSize = rtcpModel.reducedSize!!
        val rtcp = RtcpParameters(rtcpModel.mux, cname, reducedSize)
        val rtpParameters = RtpParameters(mid, codecs, headerExtensions, encodings, rtcp)
        // createWebRtcTransportRecv must have run first, or this throws NullPointerException.
        val transport = recvTransport!!
        val mediaKind = MediaKind.fromValue(kind)
        val appData = consumerModel.appData!!
        val consumer = transport.consume(
            consumerId,
            producerId,
            consumerModel.peerId,
            mediaKind,
            rtpParameters,
            mapOf("peerId" to appData.peerId, "screenShare" to appData.screenShare),
            null
        )
        // Both records are added only after consume returns, so a failure above leaves no partial
        // entry in either collection.
        consumers.add(consumer)
        participantByConsumerId[consumerId] = participant
        AppLogger.info(
            "Mediasoup::consumer::initialized",
            mapOf("consumer.kind" to kind, "consumer.id" to consumer.id, "consumer.peerId" to participant.id)
        )
        mediaRoom.registerConsumer(ConsumerStatsEvent(false, consumer))
        onDone()
    }

    /**
     * Called at the end of createWebRtcTransportProd. Video is attempted first, then audio, each
     * gated by capability, meeting-type ordinal and device permission. For example, ordinal 2
     * publishes audio but no video, ordinal 4 publishes neither, and an ordinal above 4 throws
     * NoWhenBranchMatchedException out of the caller.
     */
    private suspend fun produceMedia() {
        AppLogger.info("Mediasoup::produceMedia")
        if (controllerContainer.selfController.canProduceVideo()) {
            val meetingType = controllerContainer.metaController.getMeetingType()
            // Meeting types with ordinals 0, 1 and 3 publish video
            val videoAllowed = when (meetingType.ordinal) {
                0, 1, 3 -> true
                2, 4 -> false
                else -> throw NoWhenBranchMatchedException()
            }
            if (videoAllowed) {
                if (controllerContainer.selfController.canProduceVideo() &&
                    controllerContainer.permissionController.isPermissionGranted(PermissionType.CAMERA)
                ) {
                    enableCamImpl()
                } else {
                    AppLogger.error("Mediasoup::producer::produce_not_permitted", mapOf("kind" to "video"))
                }
            }
        }
        // This return skips only the audio part. Video has already been handled above.
        if (!controllerContainer.selfController.canProduceAudio()) {
            return
        }
        val meetingType = controllerContainer.metaController.getMeetingType()
        // Meeting types with ordinals 0 to 3 publish audio
        val audioAllowed = when (meetingType.ordinal) {
            0, 1, 2, 3 -> true
            4 -> false
            else -> throw NoWhenBranchMatchedException()
        }
        if (!audioAllowed) {
            return
        }
        if (controllerContainer.selfController.canProduceAudio() &&
            controllerContainer.permissionController.isPermissionGranted(PermissionType.MICROPHONE)
        ) {
            enableMicImpl()
        } else {
            AppLogger.error("Mediasoup::producer::produce_not_permitted", mapOf("kind" to "audio"))
        }
    }

    /**
     * Converts the server's transport data into device types and creates the receive transport.
     * ICE servers with a blank or null username are dropped, and a kept one must have a
     * credential. Any missing required field throws NullPointerException, and any unknown
     * protocol, type, tcpType or DTLS role throws IllegalArgumentException from requireNotNull.
     */
    override suspend fun createWebRtcTransportRecv(transportModel: TransportModel, iceServers: List<IceServerData>) {
        val transportId = requireNotNull(transportModel.id) { "Cannot create recv transport because id is null" }
        val servers = ArrayList<IceServer>()
        for (data in iceServers.filter { !it.username.isNullOrBlank() }) {
            servers.add(IceServer(listOf(data.url), data.username!!, data.credential!!))
        }
        val iceParametersModel = transportModel.iceParameters!!
        val iceParameters = IceParameters(
            iceParametersModel.usernameFragment!!,
            iceParametersModel.password!!,
            iceParametersModel.iceLite!!
        )
        val candidates = ArrayList<IceCandidate>()
        transportModel.iceCandidates?.forEach { candidate ->
            val ip = candidate.ip!!
            val port = candidate.port!!
            val priority = candidate.priority!!
            val protocol = requireNotNull(Protocol.byValue[candidate.protocol!!])
            val type = requireNotNull(IceCandidateType.byType[candidate.type!!])
            val tcpTypeValue = candidate.tcpType
            val tcpType = if (tcpTypeValue != null) requireNotNull(TcpType.byTcpType[tcpTypeValue]) else null
            // The transport string follows whether tcpType is present: a candidate with tcpType
            // "passive" gets "tcp", and one without it gets "udp".
            val transport = if (tcpTypeValue != null) "tcp" else "udp"
            candidates.add(IceCandidate(candidate.foundation, priority, ip, protocol, port, type, tcpType, transport))
        }
        val fingerprints = ArrayList<DtlsFingerprint>()
        val dtlsModel = transportModel.dtlsParameters
        dtlsModel?.fingerprints?.forEach { fingerprint ->
            val value = fingerprint.value!!
            val algorithm = fingerprint.algorithm!!
            fingerprints.add(DtlsFingerprint(algorithm, value))
        }
        // If dtlsParameters is absent, the fingerprint loop above does nothing and this line
        // throws NullPointerException.
        val role = requireNotNull(DtlsRole.byRole[dtlsModel!!.role!!])
        val dtlsParameters = DtlsParameters(role, fingerprints)
        AppLogger.info("Mediasoup::recvTransport::initializing")
        val device = mediaSoupDevice
        device.logger.log("DyteMediaClient | Creating recv transport")
        recvTransport = device.createTransport(
            TransportDirection.recv,
            transportId,
            iceParameters,
            candidates,
            dtlsParameters,
            null,
            servers,
            null,
            emptyMap(),
            emptyMap(),
            emptyMap(),
            onTransportEvent = null
        )
        AppLogger.info("Mediasoup::recvTransport::initialized")
        // The stats object gets the receive transport before its events start flowing.
        recvTransport?.let { mediaRoom.consumingTransport = TransportStatsEvent(false, it) }
        // This collector hands transport events to their handler and lives as long as scope.
        recvTransport!!.events
            .onEach(ReceiveTransportEventHandler(this)::invoke)
            .let { scope.launch(start = CoroutineStart.UNDISPATCHED) { it.collect() } }
    }

    /**
     * Must precede every other call, since it sets mediaUtils and controllerContainer. It also
     * starts the stats loop and may pre-acquire local tracks so that later produce calls find
     * them.
     */
    override fun init(controllerContainer: ControllerContainer) {
        val platformUtilsProvider = controllerContainer.platformUtilsProvider
        mediaUtils = platformUtilsProvider.getMediaUtils()
        platformUtilsProvider.getPlatformUtils()
        mediaUtils.platform = "android"
        this.controllerContainer = controllerContainer
        mediaRoom.setPeer(PeerInfo(controllerContainer.roomMetaController.peerId))
        // Sends stats every 7000 ms in GlobalScope, outside scope, until leaveCall cancels this
        // job.
        mediaRoom.setIntervalHandler = GlobalScope.launch {
            while (true) {
                mediaRoom.sendStats()
                delay(7000L)
            }
        }
        // The camera is pre-acquired only when config, camera permission, capability and a
        // non-audio room all hold. The setVideoEnabled(true) here is what lets enableCamImpl
        // proceed later.
        if (controllerContainer.roomMetaController.meetingInfo.config.enableVideo &&
            controllerContainer.permissionController.isPermissionGranted(PermissionType.CAMERA) &&
            controllerContainer.selfController.canProduceVideo() &&
            controllerContainer.roomMetaController.getMeetingType() != MeetingType.AUDIO_ROOM
        ) {
            cameraTrack = mediaUtils.getVideoTrack()
            controllerContainer.selfController.selfParticipant.videoTrack = cameraTrack
            controllerContainer.selfController.selfParticipant.setVideoEnabled(true)
        }
        // Unlike the camera, the microphone is pre-acquired without a meeting-type check. The
        // audio-room exclusion for audio happens in produceMedia.
        if (controllerContainer.roomMetaController.meetingInfo.config.enableAudio &&
            controllerContainer.permissionController.isPermissionGranted(PermissionType.MICROPHONE) &&
            controllerContainer.selfController.canProduceAudio()
        ) {
            microphoneTrack = mediaUtils.createAudioTrack()
            controllerContainer.selfController.selfParticipant.setAudioEnabled(true)
        }
        // Resume-consumer messages from the socket are handed to a listener that holds this
        // instance.
        eventBus.addMessageEventListener(SocketEvent.WEB_SOCKET_RESUME_CONSUMER, ConsumerResumedListener(this))
    }

    /**
     * Does the same conversion as createWebRtcTransportRecv, with the same null and lookup
     * failures. The differences are the send direction, ProduceTransportHandler as the event
     * handler, and produceMedia at the end, so publishing begins as soon as the send transport
     * exists.
     */
    override suspend fun createWebRtcTransportProd(transportModel: TransportModel, iceServers: List<IceServerData>) {
        val transportId = requireNotNull(transportModel.id) { "Cannot create prod transport because id is null" }
        val servers = ArrayList<IceServer>()
        for (data in iceServers.filter { !it.username.isNullOrBlank() }) {
            servers.add(IceServer(listOf(data.url), data.username!!, data.credential!!))
        }
        val iceParametersModel = transportModel.iceParameters!!
        val iceParameters = IceParameters(
            iceParametersModel.usernameFragment!!,
            iceParametersModel.password!!,
            iceParametersModel.iceLite!!
        )
        val candidates = ArrayList<IceCandidate>()
        transportModel.iceCandidates?.forEach { candidate ->
            val ip = candidate.ip!!
            val port = candidate.port!!
            val priority = candidate.priority!!
            val protocol = requireNotNull(Protocol.byValue[candidate.protocol!!])
            val type = requireNotNull(IceCandidateType.byType[candidate.type!!])
            val tcpTypeValue = candidate.tcpType
            val tcpType = if (tcpTypeValue != null) requireNotNull(TcpType.byTcpType[tcpTypeValue]) else null
            val transport = if (tcpTypeValue != null) "tcp" else "udp"
            candidates.add(IceCandidate(candidate.foundation, priority, ip, protocol, port, type, tcpType, transport))
        }
        val fingerprints = ArrayList<DtlsFingerprint>()
        val dtlsModel = transportModel.dtlsParameters
        dtlsModel?.fingerprints?.forEach { fingerprint ->
            val value = fingerprint.value!!
            val algorithm = fingerprint.algorithm!!
            fingerprints.add(DtlsFingerprint(algorithm, value))
        }
        val role = requireNotNull(DtlsRole.byRole[dtlsModel!!.role!!])
        val dtlsParameters = DtlsParameters(role, fingerprints)
        AppLogger.info("Mediasoup::sendTransport::initializing")
        val device = mediaSoupDevice
        device.logger.log("DyteMediaClient | Creating send transport")
        sendTransport = device.createTransport(
            TransportDirection.send,
            transportId,
            iceParameters,
            candidates,
            dtlsParameters,
            null,
            servers,
            null,
            emptyMap(),
            emptyMap(),
            emptyMap(),
            onTransportEvent = null
        )
        AppLogger.info("Mediasoup::sendTransport::initialized")
        sendTransport?.let { mediaRoom.producingTransport = TransportStatsEvent(false, it) }
        // The event collector starts before produceMedia, so events raised by the produce calls
        // are handled.
        sendTransport!!.events
            .onEach(ProduceTransportHandler(this)::handle)
            .let { scope.launch(start = CoroutineStart.UNDISPATCHED) { it.collect() } }
        produceMedia()
    }

    /**
     * The order matters: mute first, then close producers and transports, release media, drop
     * track references and stop stats. Any exception skips the remaining steps and is only logged.
     */
    override suspend fun leaveCall() {
        AppLogger.debug("Mediasoup::leaveCall")
        try {
            muteSelfAudio()
            muteSelfVideo()
            // The producers go with their transport, so that a later join produces anew.
            cleanupProducers(null)
            cleanupTransport()
            mediaUtils.dispose()
            microphoneTrack = null
            cameraTrack = null
            mediaRoom.setIntervalHandler.cancel()
            mediaRoom.stop()
        } catch (e: Exception) {
            AppLogger.logException("Mediasoup::leaveCall::error", e)
        }
    }

    /**
     * Each call makes a new device, replacing any earlier one. Codecs are loaded with empty
     * parameter maps. A missing kind, mimeType, clockRate, feedback field or direction throws
     * NullPointerException.
     */
    override suspend fun loadRouterRtpCapabilities(routerCapabilities: RouterCapabilitiesModel) {
        mediaSoupDevice = Device(MediasoupLogger())
        AppLogger.info("Mediasoup::device_created")
        val codecs = ArrayList<RtpCodec>()
        val headerExtensions = ArrayList<RtpHeaderExtension>()
        routerCapabilities.codecs?.forEach { codec ->
            val rtcpFeedback = ArrayList<RtcpFeedback>()
            codec.rtcpFeedback?.forEach { feedback ->
                val type = feedback.type!!
                val parameter = feedback.parameter!!
                rtcpFeedback.add(RtcpFeedback(type, parameter))
            }
            val kind = MediaKind.fromValue(codec.kind!!)
            val mimeType = codec.mimeType!!
            val clockRate = codec.clockRate!!
            codecs.add(
                RtpCodec(kind, mimeType, codec.preferredPayloadType, clockRate, codec.channels, LinkedHashMap(), rtcpFeedback)
            )
        }
        routerCapabilities.headerExtensions?.forEach { extension ->
            val kind = MediaKind.fromValue(extension.kind!!)
            val uri = extension.uri
            val preferredId = extension.preferredId
            val preferredEncrypt = extension.preferredEncrypt
            val direction = RtpHeaderDirection.parse(extension.direction!!)
            headerExtensions.add(RtpHeaderExtension(kind, uri, preferredId, preferredEncrypt, direction))
        }
        val rtpCapabilities = RtpCapabilities(codecs, headerExtensions)
        // Rename the video-orientation extension URI so it is not matched
        headerExtensions.forEachIndexed { index, extension ->
            if (extension.uri == "urn:3gpp:video-orientation") {
                headerExtensions[index].uri = "do not respect !urn:3gpp:video-orientation!"
            }
        }
        mediaSoupDevice.load(rtpCapabilities)
        AppLogger.info("Mediasoup::device_loaded")
    }

    /**
     * Always returns true. The self screen-share track is cleared and capture is stopped even when
     * there is no producer. Only an existing producer leads to a CLOSE_PRODUCER message, a local
     * close and the ended events.
     */
    override suspend fun stopShareScreen(reason: String?): Boolean {
        withContext(scope.coroutineContext) {
            sendSemaphore.withPermit {
                AppLogger.info("stopShareScreen()")
                controllerContainer.selfController.selfParticipant.screenShareTrack = null
                mediaUtils.stopScreenshare()
                val payload = HashMap<String, JsonElement>()
                // The field keeps the closed producer. startShareScreen treats a closed producer
                // as absent, and cleanupProducers clears the field.
                val producer = screenShareProducer ?: return@withPermit
                payload["producerId"] = JsonPrimitive(producer.id)
                controllerContainer.roomNodeSocketService.sendMessage(SocketRequest.CLOSE_PRODUCER, JsonObject(payload))
                screenShareProducer?.close(reason)
                controllerContainer.participantController.onScreenShareEnded(
                    controllerContainer.selfController.selfParticipant
                )
                controllerContainer.selfController.emitEvent { it.onScreenShareStopped() }
            }
        }
        return true
    }

    /**
     * Gets the media utils from the provider rather than the mediaUtils field. Once joined, a
     * repeat call only re-enables the track, because createMicProducer returns early while
     * audioProducer is set.
     */
    override suspend fun unmuteSelfAudio(): Boolean {
        AppLogger.info("Mediasoup::unmuteSelf")
        if (microphoneTrack == null) {
            microphoneTrack = controllerContainer.platformUtilsProvider.getMediaUtils().createAudioTrack()
        }
        if (!controllerContainer.selfController.roomJoined) {
            AppLogger.debug("Mediasoup::unmuteSelf::room_not_joined")
        } else {
            createMicProducer()
            mediaRoom.onAudioToggled(true)
        }
        microphoneTrack?.enabled = true
        return true
    }

    /**
     * Before joining, the track is only disabled and dropped. After joining, an existing producer
     * is closed and the controller's last video producer id is removed, but cameraProducer keeps
     * the closed producer. enableCamImpl sees that non-null field and refuses, while
     * createCameraProducer accepts it as closed.
     */
    override suspend fun muteSelfVideo(): Boolean {
        AppLogger.info("Mediasoup::muteSelfVideo")
        if (!controllerContainer.selfController.roomJoined) {
            AppLogger.info("Mediasoup::muteSelfVideo::room_not_joined")
            cameraTrack?.enabled = false
            cameraTrack = null
            return true
        }
        mediaRoom.onVideoToggled(false)
        val producer = cameraProducer
        if (producer == null) {
            cameraTrack?.enabled = false
            cameraTrack = null
            return true
        }
        producer.close(null)
        val videoProducerId = controllerContainer.selfMediaController.lastVideoProducerId
        if (videoProducerId != null) {
            controllerContainer.selfMediaController.removeVideoProducer(videoProducerId)
        }
        cameraTrack = null
        return true
    }

    /**
     * Keeps the audio producer and only disables the track, so unmuting reuses the same producer.
     * Stats are told only when the room is joined.
     */
    override suspend fun muteSelfAudio(): Boolean {
        AppLogger.info("Mediasoup::muteSelf")
        if (controllerContainer.selfController.roomJoined) {
            mediaRoom.onAudioToggled(false)
        }
        microphoneTrack?.enabled = false
        return true
    }

    override suspend fun cleanupConsumers() {
        for (consumer in ArrayList(consumers)) {
            if (!consumer.closed) {
                consumer.logger.log("MEDIASOUP: Consumer: close()")
                consumer.closed = true
                try {
                    consumer.track.stop()
                } catch (e: Exception) {
                    // Failures while stopping the track are ignored
                }
                consumer.observer.emit(MediasoupEvent("@close"))
            }
        }
        participantByConsumerId.clear()
        consumers.clear()
        AppLogger.info("Mediasoup::cleanupConsumers")
    }

    /**
     * Only the track references change. No producer is touched here, and the previous tracks are
     * not disabled.
     */
    override fun refreshLocalTracks() {
        microphoneTrack = controllerContainer.platformUtilsProvider.getMediaUtils().createAudioTrack()
        cameraTrack = controllerContainer.platformUtilsProvider.getMediaUtils().createVideoTrack()
    }

    /**
     * Closes receive then send, and nulls both. Later produce calls then find no send transport
     * and log, while handleNewConsumerInternal throws.
     */
    override suspend fun cleanupTransport() {
        recvTransport?.close()
        sendTransport?.close()
        recvTransport = null
        sendTransport = null
    }

    /**
     * The first matching id wins. A null producerId also matches any producer field that is
     * already null: with no audio producer, null matches the first branch, which only sets an
     * already-null field.
     */
    override suspend fun handleCloseProducer(producerId: String?) {
        if (audioProducer?.id == producerId) {
            audioProducer?.close("server producer close")
            audioProducer = null
        } else if (cameraProducer?.id == producerId) {
            cameraProducer?.close("server producer close")
            cameraProducer = null
        } else if (screenShareProducer?.id == producerId) {
            screenShareProducer?.close("server producer close")
            screenShareProducer = null
        }
    }

    /**
     * The microphone track comes first and the camera track second.
     */
    override fun getLocalTracks(): Pair<Any?, ScreenShareTracks?> {
        return Pair(microphoneTrack, cameraTrack)
    }

    /**
     * The camera switches only while the current camera track is enabled. Otherwise the call does
     * nothing.
     */
    override fun setCameraDevice(deviceId: String?) {
        if (cameraTrack?.enabled == true) {
            mediaUtils.switchCamera(deviceId)
        }
    }

    /**
     * Returns at once. The callback fires only when consumer creation succeeds; failures are
     * logged by HandleNewConsumerJob.
     */
    override fun handleNewConsumer(webSocketConsumerModel: WebSocketConsumerModel, callback: ConsumerCallback?) {
        // The job runs on scope's single thread. The callback is nullable, so no completion is
        // reported when none is given.
        scope.launch {
            HandleNewConsumerJob(this@MediaSoup, webSocketConsumerModel) { callback?.onComplete() }.run()
        }
    }

    /**
     * Camera and audio producers are closed with a fixed reason. The screen share goes through
     * stopShareScreen, which also tells the server and needs the send permit, so this must not be
     * called while a startShareScreen holds it. All three fields are nulled afterwards.
     */
    override suspend fun cleanupProducers(reason: String?) {
        cameraProducer?.close("disconnection cleanup")
        audioProducer?.close("disconnection cleanup")
        stopShareScreen("disconnection cleanup")
        cameraProducer = null
        audioProducer = null
        screenShareProducer = null
    }
}
