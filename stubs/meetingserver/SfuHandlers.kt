// Stand-in for the meeting backend's SFU on the socket service: the room join, transports,
// producers and consumers, each transport the server's end of a WebRTC stand-in peer connection.
package meetingserver

import app.meeting.signaling.ConsumePeerRequest
import app.meeting.signaling.ConsumePeerResponse
import app.meeting.signaling.ConsumerCloseRequest
import app.meeting.signaling.ConsumerToggleRequest
import app.meeting.signaling.GetRoomStateResponse
import app.meeting.signaling.PeerJoinBroadcastResponse
import app.meeting.signaling.PeerJoinCompleteResponse
import app.meeting.signaling.PeerJoinRequest
import app.meeting.signaling.PeerProducerCloseBroadcastResponse
import app.meeting.signaling.PeerProducerCreateBroadcastResponse
import app.meeting.signaling.PeerProducerToggleBroadcastResponse
import app.meeting.signaling.ProducerCloseRequest
import app.meeting.signaling.ProducerClosingResponse
import app.meeting.signaling.ProducerCreateRequest
import app.meeting.signaling.ProducerCreateResponse
import app.meeting.signaling.ProducerToggleRequest
import app.meeting.signaling.RoomParticipants
import app.meeting.signaling.SelectedPeersResponse
import app.room.StageType
import app.room.Peer
import app.room.PeerInfoResponse
import hive.DCMessage
import hive.DCMessageChunked
import io.webrtc.DataChannel
import io.webrtc.MediaConstraints
import io.webrtc.MediaStream
import io.webrtc.PeerConnection
import io.webrtc.PeerConnectionFactory
import io.webrtc.RtpReceiver
import io.webrtc.RtpTransceiver
import io.webrtc.SdpObserver
import io.webrtc.SessionDescription
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import rtc.messages.ConsumerState
import rtc.messages.CreateTransportRequest
import rtc.messages.CreateTransportResponse
import rtc.messages.MediaKind
import rtc.messages.ProducerIdToConsumerMap
import rtc.messages.ProducerState
import rtc.messages.ProducerTrack
import rtc.messages.RenegotiateRequest
import rtc.messages.Role
import socketservice.SocketEventCodes
import java.nio.ByteBuffer
import java.util.UUID
import rtc.messages.SessionDescription2 as WireDescription

/** A peer's transport: the server's end of its peer connection and the "negotiation" channel. */
class SfuTransport(val id: String, val peer: SocketPeer, val consuming: Boolean) {
    lateinit var pc: PeerConnection
    var channel: DataChannel? = null

    /** True while an offer of the server awaits its answer; [offerAgain] asks for one more after it. */
    var offering = false
    var offerAgain = false

    /** Chunks of the client's channel messages, by message id. */
    internal val chunks = HashMap<String, Array<DCMessageChunked?>>()
}

/** What a peer sends, under the stream and track ids of its offer. */
class SfuProducer(
    val id: String,
    val peerId: String,
    val kind: MediaKind,
    var paused: Boolean,
    val screenShare: Boolean,
    val streamId: String,
    val trackId: String,
    val transport: SfuTransport,
) {
    val state: ProducerState get() = ProducerState(id, kind, paused, screenShare, null, transport.id)
}

/** A producer forwarded to another peer's receiving transport. */
class SfuConsumer(val id: String, val producer: SfuProducer, val transport: SfuTransport, val transceiver: RtpTransceiver) {
    var paused = false
}

/** The SFU state of a room. */
class SfuRoom {
    val transports = LinkedHashMap<String, SfuTransport>()
    val producers = LinkedHashMap<String, SfuProducer>()
    val consumers = LinkedHashMap<String, SfuConsumer>()

    fun transportOf(peer: SocketPeer, consuming: Boolean): SfuTransport =
        transports.values.last { it.peer === peer && it.consuming == consuming }
}

/** Registers the room-join and SFU handlers of [this] server. */
fun MeetingServer.registerSfuHandlers() {
    val sfu = SfuHandlers(this)
    socketHandlers[SocketEventCodes.JOIN_ROOM] = { sfu.join(this) }
    socketHandlers[SocketEventCodes.SELF_JOIN_COMPLETE] = { sfu.completeJoin(this) }
    socketHandlers[SocketEventCodes.CREATE_WEBRTC_TRANSPORT] = { sfu.createTransport(this) }
    socketHandlers[SocketEventCodes.PRODUCE] = { sfu.produce(this) }
    socketHandlers[SocketEventCodes.TOGGLE_PRODUCER] = { sfu.toggleProducer(this) }
    socketHandlers[SocketEventCodes.CLOSE_PRODUCER] = { sfu.closeProducer(this) }
    socketHandlers[SocketEventCodes.CONSUME] = { sfu.consume(this) }
    socketHandlers[SocketEventCodes.TOGGLE_CONSUMER] = { sfu.toggleConsumer(this) }
    socketHandlers[SocketEventCodes.CLOSE_CONSUMER] = { sfu.closeConsumer(this) }
    socketHandlers[SocketEventCodes.RENEGOTIATE_SESSION_DESCRIPTION] = { sfu.renegotiate(this) }
}

/**
 * The handlers. Offers from a client are answered at once; the server's own offers (new or
 * removed consumers) go over the receiving transport's negotiation channel, one at a time, and
 * their answers come back on it (or as a renegotiation request).
 */
class SfuHandlers(private val server: MeetingServer) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val factory by lazy { PeerConnectionFactory.builder().createPeerConnectionFactory() }

    suspend fun join(call: SocketCall): ByteArray = with(call) {
        val request = PeerJoinRequest.ADAPTER.decode(payload)
        val stage = server.sessions.participant(peer.peerId)?.preset?.stageEnabled == true
        val stageType = if (stage) StageType.STAGE_TYPE_OFF_STAGE else StageType.STAGE_TYPE_ON_STAGE
        peer.info = Peer(peer_id = peer.peerId, user_id = request.userId ?: peer.peerId, display_name = request.displayName ?: "", stageType = stageType)
        val joined = PeerInfoResponse.ADAPTER.encode(PeerInfoResponse(peer.info))
        room.peers[peer.peerId] = peer
        broadcast(SocketEventCodes.JOIN_ROOM, joined)
        joined
    }

    suspend fun completeJoin(call: SocketCall): ByteArray = with(call) {
        val others = room.peers.values.filter { it !== peer }.map { participant(room, it) }
        broadcast(SocketEventCodes.PEER_JOINED_BROADCAST, PeerJoinBroadcastResponse.ADAPTER.encode(PeerJoinBroadcastResponse(participant(room, peer))))
        val state = GetRoomStateResponse(pinned_peer_ids = listOfNotNull(room.pinnedPeerId))
        // The joining peer's grid: the others, in join order, PAGE_SIZE at most.
        val selected = SelectedPeersResponse(others.map { it.peerId }.take(PAGE_SIZE))
        PeerJoinCompleteResponse.ADAPTER.encode(PeerJoinCompleteResponse(state, others, selected))
    }

    private fun participant(room: Room, peer: SocketPeer) = RoomParticipants(
        peer.peerId,
        room.sfu.producers.values.filter { it.peerId == peer.peerId }.map { it.state },
        peer.info.display_name,
        peer.info.user_id,
    )

    fun createTransport(call: SocketCall): ByteArray = with(call) {
        val request = CreateTransportRequest.ADAPTER.decode(payload)
        val transport = SfuTransport(UUID.randomUUID().toString(), peer, request.consuming)
        transport.pc = factory.createPeerConnection(PeerConnection.RTCConfiguration(emptyList()), observer(room, transport))!!
        val answer = transport.pc.answer(request.description!!)
        room.sfu.transports[transport.id] = transport
        CreateTransportResponse.ADAPTER.encode(CreateTransportResponse(transport.id, answer.toWire(request.description.target)))
    }

    suspend fun produce(call: SocketCall): ByteArray = with(call) {
        val request = ProducerCreateRequest.ADAPTER.decode(payload)
        val transport = room.sfu.transportOf(peer, consuming = false)
        val answer = transport.pc.answer(request.description!!)
        val (streamId, trackId) = request.msid.split(" ").let { parts -> parts[0] to parts.getOrElse(1) { parts[0] } }
        val kind = if (request.kind == "video") MediaKind.VIDEO else MediaKind.AUDIO
        val producer = SfuProducer(UUID.randomUUID().toString(), peer.peerId, kind, request.paused, request.screen_share, streamId, trackId, transport)
        room.sfu.producers[producer.id] = producer
        val created = PeerProducerCreateBroadcastResponse(peer.peerId, producer.state)
        broadcast(SocketEventCodes.PEER_PRODUCER_CREATE_BROADCAST, PeerProducerCreateBroadcastResponse.ADAPTER.encode(created))
        ProducerCreateResponse.ADAPTER.encode(ProducerCreateResponse(true, producer.id, answer.toWire(Role.PUBLISHER)))
    }

    suspend fun toggleProducer(call: SocketCall): ByteArray? = with(call) {
        val request = ProducerToggleRequest.ADAPTER.decode(payload)
        val producer = room.sfu.producers[request.producerId] ?: return null
        producer.paused = request.pause
        for (consumer in room.sfu.consumers.values.filter { it.producer === producer }) {
            val toggle = DCMessage("consumer_toggle", mapOf("trackId" to JsonPrimitive(consumer.id), "mute" to JsonPrimitive(request.pause)))
            consumer.transport.channel?.let { send(it, toggle) }
        }
        val toggled = PeerProducerToggleBroadcastResponse(peer.peerId, producer.state)
        broadcast(SocketEventCodes.PEER_PRODUCER_TOGGLE_BROADCAST, PeerProducerToggleBroadcastResponse.ADAPTER.encode(toggled))
        null
    }

    suspend fun closeProducer(call: SocketCall): ByteArray? = with(call) {
        val request = ProducerCloseRequest.ADAPTER.decode(payload)
        val producer = room.sfu.producers.remove(request.producer_id) ?: return null
        val answer = producer.transport.pc.answer(request.description!!)
        room.sfu.consumers.values.filter { it.producer === producer }.forEach { stopConsumer(room, it) }
        val closed = PeerProducerCloseBroadcastResponse(peer.peerId, producer.state)
        broadcast(SocketEventCodes.PEER_PRODUCER_CLOSE_BROADCAST, PeerProducerCloseBroadcastResponse.ADAPTER.encode(closed))
        ProducerClosingResponse.ADAPTER.encode(ProducerClosingResponse(answer.toWire(Role.PUBLISHER)))
    }

    /** Adds the asked producers (one, or all of the peer's) to the caller's receiving transport and offers them. */
    fun consume(call: SocketCall): ByteArray = with(call) {
        val request = ConsumePeerRequest.ADAPTER.decode(payload)
        val transport = room.sfu.transportOf(peer, consuming = true)
        val producers = room.sfu.producers.values.filter {
            it.peerId == request.producing_peer_id && (request.producer_id == null || it.id == request.producer_id)
        }
        val states = LinkedHashMap<String, ConsumerState>()
        for (producer in producers) {
            val track = if (producer.kind == MediaKind.VIDEO) factory.createVideoTrack(producer.trackId, null) else factory.createAudioTrack(producer.trackId, null)
            val init = RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_ONLY, listOf(producer.streamId))
            val consumer = SfuConsumer(UUID.randomUUID().toString(), producer, transport, transport.pc.addTransceiver(track, init))
            room.sfu.consumers[consumer.id] = consumer
            states[producer.id] = ConsumerState(consumer.id, producer.state, ProducerTrack(producer.trackId, producer.id, producer.streamId))
        }
        if (producers.isNotEmpty()) offer(transport)
        ConsumePeerResponse.ADAPTER.encode(ConsumePeerResponse(producers.isNotEmpty(), ProducerIdToConsumerMap(states)))
    }

    fun toggleConsumer(call: SocketCall): ByteArray? = with(call) {
        val request = ConsumerToggleRequest.ADAPTER.decode(payload)
        room.sfu.consumers[request.consumer_id]?.paused = request.paused
        null
    }

    fun closeConsumer(call: SocketCall): ByteArray? = with(call) {
        val request = ConsumerCloseRequest.ADAPTER.decode(payload)
        request.consumer_ids.mapNotNull { room.sfu.consumers[it] }.forEach { stopConsumer(room, it) }
        null
    }

    fun renegotiate(call: SocketCall): ByteArray? = with(call) {
        val request = RenegotiateRequest.ADAPTER.decode(payload)
        val transport = room.sfu.transports[request.transportId] ?: return null
        answered(transport, request.description!!.sdp)
        null
    }

    /** Stops sending [consumer] and offers its transport again. */
    private fun stopConsumer(room: Room, consumer: SfuConsumer) {
        room.sfu.consumers.remove(consumer.id)
        consumer.transport.pc.removeTrack(consumer.transceiver.sender)
        offer(consumer.transport)
    }

    /** Sends the transport's current state as a new offer, or after the answer to the one in flight. */
    private fun offer(transport: SfuTransport) {
        val channel = transport.channel
        if (transport.offering || channel == null) {
            transport.offerAgain = true
            return
        }
        val offer = Sdp().also { transport.pc.createOffer(it, MediaConstraints()) }.result()
        Sdp().also { transport.pc.setLocalDescription(it, offer) }.check()
        transport.offering = true
        send(channel, DCMessage("offer", mapOf("sdp" to JsonPrimitive(offer.description))))
    }

    /** Applies the client's answer to the server's offer, and offers again if something changed since. */
    private fun answered(transport: SfuTransport, sdp: String) {
        if (!transport.offering) return
        Sdp().also { transport.pc.setRemoteDescription(it, SessionDescription(SessionDescription.Type.ANSWER, sdp)) }.check()
        transport.offering = false
        if (transport.offerAgain) {
            transport.offerAgain = false
            offer(transport)
        }
    }

    /** Sends [message] on [channel] in chunks, as the client reads them. */
    private fun send(channel: DataChannel, message: DCMessage) {
        val chunks = Json.encodeToString(DCMessage.serializer(), message).chunked(CHUNK_LENGTH)
        val id = UUID.randomUUID().toString()
        chunks.forEachIndexed { index, chunk ->
            val text = Json.encodeToString(DCMessageChunked.serializer(), DCMessageChunked(id, chunks.size, index, chunk))
            channel.send(DataChannel.Buffer(ByteBuffer.wrap(text.encodeToByteArray()), false))
        }
    }

    /** A chunk of the client's message on [transport]'s channel; a whole "answer" is applied. */
    private fun received(transport: SfuTransport, bytes: ByteArray) {
        val chunk = Json.decodeFromString(DCMessageChunked.serializer(), bytes.decodeToString())
        val parts = transport.chunks.getOrPut(chunk.id) { arrayOfNulls(chunk.count) }
        parts[chunk.chunkIndex] = chunk
        if (parts.any { it == null }) return
        transport.chunks.remove(chunk.id)
        val message = Json.decodeFromString(DCMessage.serializer(), parts.joinToString("") { it!!.chunk })
        when (message.type) {
            "answer" -> answered(transport, message.payload.getValue("sdp").content)
            else -> System.err.println("SfuHandlers: ${message.type} from ${transport.peer.peerId}: ${message.payload}")
        }
    }

    private fun observer(room: Room, transport: SfuTransport) = object : PeerConnection.Observer {
        override fun onSignalingChange(newState: PeerConnection.SignalingState) = Unit
        override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) = Unit
        override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) = Unit
        override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) = Unit
        override fun onRenegotiationNeeded() = Unit
        override fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<MediaStream>) = Unit
        override fun onRemoveTrack(receiver: RtpReceiver) = Unit

        override fun onDataChannel(dataChannel: DataChannel) {
            if (dataChannel.label() != "negotiation") return
            transport.channel = dataChannel
            dataChannel.registerObserver(object : DataChannel.Observer {
                override fun onBufferedAmountChange(previousAmount: Long) = Unit

                override fun onStateChange() {
                    // Offers asked for before the channel opened go out now.
                    if (dataChannel.state() == DataChannel.State.OPEN) scope.launch { server.lock.withLock { if (transport.offerAgain) offer(transport.also { it.offerAgain = false }) } }
                }

                override fun onMessage(buffer: DataChannel.Buffer) {
                    val bytes = ByteArray(buffer.data.remaining()).also { buffer.data.get(it) }
                    // Delivered on the sender's thread: handled later, under the server's lock.
                    scope.launch { server.lock.withLock { received(transport, bytes) } }
                }
            })
        }
    }

    private fun PeerConnection.answer(offer: WireDescription): SessionDescription {
        Sdp().also { setRemoteDescription(it, SessionDescription(SessionDescription.Type.OFFER, offer.sdp)) }.check()
        val answer = Sdp().also { createAnswer(it, MediaConstraints()) }.result()
        Sdp().also { setLocalDescription(it, answer) }.check()
        return answer
    }

    private fun SessionDescription.toWire(target: Role) = WireDescription(target, type.canonicalForm(), description)

    /** The outcome of one description call; the stand-in peer connection reports it before returning. */
    private class Sdp : SdpObserver {
        private var description: SessionDescription? = null
        private var error: String? = null

        override fun onCreateSuccess(sdp: SessionDescription) {
            description = sdp
        }

        override fun onSetSuccess() = Unit

        override fun onCreateFailure(error: String) {
            this.error = error
        }

        override fun onSetFailure(error: String) {
            this.error = error
        }

        fun check() {
            error?.let { throw IllegalStateException(it) }
        }

        fun result(): SessionDescription {
            check()
            return description!!
        }
    }

    private companion object {
        const val CHUNK_LENGTH = 12_000
    }
}
