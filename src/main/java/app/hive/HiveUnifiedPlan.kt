package app.hive

import app.media.rtc.BundlePolicy
import app.media.rtc.OfferOptions
import app.media.rtc.PeerConnectionWrapper
import app.media.rtc.RtcConfiguration
import app.media.rtc.TransceiverDirection
import app.media.rtc.TransceiverHolder
import app.media.rtc.TransceiverInit
import hive.ConnectionState
import hive.NamedEvent
import io.evbenor.webrtc.WebRtc
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import media.rtp.Logger2
import rtc.encoding.ConsumerTrack
import rtc.encoding.PeerConnectionEvent
import rtc.encoding.SessionDescription2
import sdp2.SdpUtils

/**
 * The peer connection of one hive transport. It sends tracks on send-only transceivers, kept by
 * local id (the transceiver's mid), and receives what the server offers; the "negotiation" data
 * channel carries the server's offers. Its peer-connection events come out on [events] through
 * the handlers of this package.
 */
class HiveUnifiedPlan(val scope: CoroutineScope, val logger: Logger2?) {
    lateinit var pc: PeerConnectionWrapper
        private set

    val events = MutableSharedFlow<NamedEvent>(extraBufferCapacity = 64)

    private val state = MutableStateFlow(ConnectionState.New)
    val connectionState: StateFlow<ConnectionState> get() = state

    private val iceConnected = MutableSharedFlow<Boolean>(replay = 1)

    /** True once ICE connects, false when it fails. */
    val onIceConnected: SharedFlow<Boolean> get() = iceConnected

    /** The sending transceivers by local id. */
    val entries = HashMap<String, TransceiverHolder>()

    /** Makes WebRTC ready for the transports' peer connections, when nothing has yet. */
    fun initialize() {
        if (WebRtc.peerConnectionFactory == null) WebRtc.initialize(useSoftwareEncoder = false, useSoftwareDecoder = false)
    }

    /** Creates the peer connection, hands its events to the handlers and opens the negotiation channel. */
    internal suspend fun init(config: NegotiationConfig) {
        pc = PeerConnectionWrapper(RtcConfiguration(bundlePolicy = BundlePolicy.MaxBundle, iceServers = config.items ?: emptyList()))
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            pc.events.collect { event ->
                when (event) {
                    is PeerConnectionEvent.NewIceCandidate -> IceCandidateHandler(this@HiveUnifiedPlan)(event.candidate)
                    is PeerConnectionEvent.IceConnectionStateChange -> IceConnectionStateHandler(this@HiveUnifiedPlan)(event.state)
                    is PeerConnectionEvent.IceGatheringStateChange -> IceGatheringHandler(this@HiveUnifiedPlan)(event.state)
                    is PeerConnectionEvent.NegotiationNeeded -> NegotiationNeededHandler(this@HiveUnifiedPlan)()
                    is PeerConnectionEvent.NewDataChannel -> DataChannelSetupHandler(this@HiveUnifiedPlan)(event.dataChannel)
                    is PeerConnectionEvent.Track -> config.handler?.invoke(event.trackEvent)
                    else -> {}
                }
            }
        }
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            events.collect { event ->
                if (event.type != "@connectionstatechange") return@collect
                val connection = event.data as ConnectionState
                state.value = connection
                if (connection == ConnectionState.Connected) iceConnected.emit(true)
                if (connection == ConnectionState.Failed) iceConnected.emit(false)
            }
        }
        DataChannelSetupHandler(this)(pc.createDataChannel("negotiation"))
    }

    /** The first offer; the action applies the server's answer. */
    internal suspend fun connect(): OfferRequest {
        val offer = localOffer()
        return OfferRequest(offer) { answer -> pc.setRemoteDescription(answer) }
    }

    /** Adds a send-only transceiver for the entry's track; the action applies the answer and gives the local id. */
    internal suspend fun send(options: TrackEntry): SendResult {
        val init = TransceiverInit(TransceiverDirection.SendOnly, listOf(options.stream.id), options.senders ?: emptyList())
        val transceiver = pc.addTransceiver(options.track, options.track.kind, init)
        val offer = localOffer()
        val localId = transceiver.mid()
        entries[localId] = transceiver
        val ssrc = SdpUtils.SdpConverter.parse(offer.sdp).media.firstOrNull { it.mid == localId }?.ssrcs?.firstOrNull()?.id
        return SendResult(offer, { answer ->
            pc.setRemoteDescription(answer)
            localId
        }, ssrc)
    }

    /** Stops sending on [localId]; the action applies the answer and forgets the transceiver. */
    internal suspend fun stopSending(localId: String): OfferRequest {
        pc.removeTrack(entries.getValue(localId).sender())
        val offer = localOffer()
        return OfferRequest(offer) { answer ->
            pc.setRemoteDescription(answer)
            entries.remove(localId)
        }
    }

    /** Sends [track] on [localId] instead, or nothing when it is null; no renegotiation. */
    suspend fun replaceTrack(localId: String, track: ConsumerTrack?) {
        entries.getValue(localId).sender().replaceTrack(track)
    }

    fun close() {
        pc.close()
        entries.clear()
    }

    private suspend fun localOffer(): SessionDescription2 {
        val offer = pc.createOffer(OfferOptions())
        pc.setLocalDescription(offer)
        return offer
    }
}

/** An offer for a new track, with the action for its answer and the SSRC it sends on. */
internal class SendResult(
    offerSdp: SessionDescription2,
    action: suspend (SessionDescription2) -> Any?,
    val ssrc: Long?,
) : OfferRequest(offerSdp, action)

/** The names the handlers, device and producers give the hive peer-connection handler. */
typealias MeetingMetaData = HiveUnifiedPlan
typealias HiveHandler = HiveUnifiedPlan
typealias ProducerHandler = HiveUnifiedPlan
