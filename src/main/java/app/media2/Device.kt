/*
 * Loads once from router RTP capabilities and then serves negotiated capabilities, produce checks
 * and new transports. load validates the router capabilities, then opens a temporary UnifiedPlan
 * handler to read native capabilities. It negotiates a CodecPair, derives per-kind produce flags
 * and rebuilt RtpCapabilities, stores the handler's SCTP capabilities, and closes the handler.
 * Every accessor, canProduce and createTransport throw until load has set loaded.
 */
package app.media2

import codecs.CodecPair
import media.rtp.Logger2 as Logger
import media.rtp.MediaKind
import media.rtp.RtpCapabilities
import app.media.track.UnifiedPlan
import kotlinx.coroutines.flow.MutableSharedFlow
import media.rtp.Logger2
import rtc.encoding.IceServer
import app.media.rtc.IceTransportPolicy

class Device(logger: Logger2) {
    val logger: Logger = logger
    /**
     * Set only at the end of a successful load, so a failed load can be retried while a second
     * successful one throws.
     */
    var loaded: Boolean = false
        private set
    private var deviceHandle: CodecPair? = null
    private var rtpCapabilities: RtpCapabilities? = null
    private var canProduce: CanProduceFlags? = null
    private var deviceCaps: SctpCapabilities? = null
    /**
     * With no replay or buffer, emit suspends until every current subscriber takes the event; with
     * no subscribers it returns at once and the event is lost.
     */
    val events = MutableSharedFlow<SignalMessage>()

    /**
     * The loaded check runs on every invocation, not when the lambda is created.
     */
    val rtpCapabilitiesProvider: () -> RtpCapabilities? = { if (!loaded) throw Exception("not loaded") else rtpCapabilities }

    /** The router capabilities this device keeps; see [rtpCapabilitiesProvider]. */
    fun rtpCapabilities(): RtpCapabilities? = rtpCapabilitiesProvider()

    /**
     * Returns what UnifiedPlan.getRtpCapabilities gave during load, under the same loaded check.
     */
    val deviceCapabilitiesProvider: () -> SctpCapabilities? = { if (!loaded) throw Exception("not loaded") else deviceCaps }

    suspend fun createTransport(
        direction: TransportDirection,
        transportId: String,
        iceParameters: IceParameters,
        iceCandidates: ArrayList<IceCandidate>,
        dtlsParameters: DtlsParameters,
        sctpParameters: SctpParameters? = null,
        iceServers: List<IceServer> = emptyList(),
        iceTransportPolicy: IceTransportPolicy? = null,
        proprietaryConstraints: Map<String, Any?> = emptyMap(),
        appData: Map<String, Any?> = emptyMap(),
        appDataCopy: Map<String, Any?> = emptyMap(),
        onProducerCreated: ((Any) -> Unit)? = null,
        onTransportEvent: ((Any, Any) -> Unit)? = null,
    ): Transport {
        // load assigns deviceHandle and canProduce before loaded becomes true, so both are set
        // once this check passes.
        if (!loaded) throw Exception("not loaded")

        // The transport gets its own mutable copy of the constraints plus the negotiated codec
        // pair and produce flags from load.
        val transport = Transport(
            direction = direction,
            transportId = transportId,
            iceParameters = iceParameters,
            iceCandidates = iceCandidates,
            dtlsParameters = dtlsParameters,
            sctpParameters = sctpParameters,
            iceServers = iceServers,
            iceTransportPolicy = iceTransportPolicy,
            proprietaryConstraints = proprietaryConstraints.toMutableMap(),
            appData = appData,
            appDataCopy = appDataCopy,
            codecCapabilities = deviceHandle,
            canProduceByKind = canProduce!!,
            onProducerCreated = onProducerCreated,
            onTransportEvent = onTransportEvent,
            logger = logger,
        )

        // Suspends until subscribers to events receive the new transport, so collectors see it
        // before the caller does.
        events.emit(SignalMessage("newtransport", mapOf("transport" to transport)))

        return transport
    }

    fun canProduce(kind: MediaKind): Boolean {
        if (!loaded) throw Exception("Device not loaded")
        // Any kind other than audio or video is rejected before the flags are read.
        if (kind != MediaKind.RTCRtpMediaTypeAudio && kind != MediaKind.RTCRtpMediaTypeVideo)
            throw Exception("Invalid kind ${MediaKind.name(kind)}")
        return canProduce!!.let { flag ->
            if (kind == MediaKind.RTCRtpMediaTypeAudio) flag.audio else flag.video
        }
    }

    suspend fun load(routerRtpCapabilities: RtpCapabilities) {
        // A repeated call leaves all loaded state untouched.
        if (loaded) {
            logger.warn("DyteMediaClient | Mediasoup device already loaded")
            throw Exception("Mediasoup device already loaded")
        }

        // The handler is only needed to query native capabilities and is closed afterwards.
        var unifiedPlan: UnifiedPlan? = null
        try {
            // Router capabilities are checked before any handler is opened, so bad input throws
            // with nothing to close.
            CodecNegotiation.validateCapabilities(routerRtpCapabilities)
            unifiedPlan = UnifiedPlan(logger)

            val nativeRtpCapabilities = unifiedPlan.getNativeRtpCapabilities()
            CodecNegotiation.validateCapabilities(nativeRtpCapabilities)

            // This pair is what every later transport receives as its codecCapabilities.
            deviceHandle = CodecNegotiation.negotiateCaps(nativeRtpCapabilities, routerRtpCapabilities)
            canProduce = CanProduceFlags(
                audio = CodecNegotiation.hasMediaKind(MediaKind.RTCRtpMediaTypeAudio, deviceHandle!!),
                video = CodecNegotiation.hasMediaKind(MediaKind.RTCRtpMediaTypeVideo, deviceHandle!!),
            )

            // The exposed capabilities are rebuilt from the negotiated pair rather than being the
            // router's input, and they are stored before being validated.
            val reconstructedRouterCaps = CodecNegotiation.toCapabilities(deviceHandle!!)
            rtpCapabilities = reconstructedRouterCaps
            CodecNegotiation.validateCapabilities(reconstructedRouterCaps)

            val deviceCaps = unifiedPlan.getRtpCapabilities()
            this@Device.deviceCaps = deviceCaps
            // The field is assigned before the null check; on failure loaded stays false, so the
            // accessor still throws.
            if (deviceCaps == null) throw Exception("caps is not an object")

            @Suppress("SENSELESS_COMPARISON")
            if (deviceCaps.numStreams == null) throw Exception("numStreams is not an object")

            loaded = true
            unifiedPlan.close()
            logger.info("DyteMediaClient | Device loaded successfully")
        } catch (e: Throwable) {
            // Closes the handler if it was created and rethrows; fields assigned earlier keep
            // their values, but loaded stays false when the failure comes before it is set.
            unifiedPlan?.close()
            throw e
        }
    }
}
