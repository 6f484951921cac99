// Stand-in for WebRTC's PeerConnection (org.webrtc, here io.webrtc), which no JVM build serves.
// It keeps its transceivers and tracks, writes its offers and answers as SDP text from them and
// reads the descriptions it is given, both with the project's own SDP code (sdp, sdp2). No media
// flows: ICE and DTLS count as connected as soon as both descriptions are applied, and the
// statistics report the negotiated streams with zero traffic. Two connections of this process
// whose descriptions match (each one's remote ICE ufrag is the other's local one) are each
// other's peer: their data channels of the same label are joined and carry messages.
package io.webrtc

import app.media2.Group
import app.media2.MsidSemantic
import app.media2.Origin
import app.media2.SdpObject
import app.media2.Timing
import media.rtp.Direction
import sdp.Connection
import sdp.Ext
import sdp.Fingerprint
import sdp.Fmtp
import sdp.MediaObject
import sdp.Rtp
import sdp.RtcpFb
import sdp.Ssrc
import sdp.SsrcGroup
import sdp2.SdpUtils
import java.util.UUID
import kotlin.random.Random
import io.webrtc.RtpTransceiver.RtpTransceiverDirection as Dir

/**
 * A peer connection that negotiates in SDP text but moves no media. Offers and answers are built
 * at once from its transceivers and codec list. Setting both descriptions reports gathering
 * complete and ICE and the connection as connected straight away. The org.webrtc class instead
 * answers asynchronously and connects only after real ICE and DTLS exchanges. Two connections in
 * one process whose ICE ufrags cross become peers, and only then do their data channels open and
 * carry messages. Statistics report the negotiated streams with zero packets and bytes.
 */
class PeerConnection internal constructor(
    private val config: RTCConfiguration,
    private val observer: Observer,
    videoCodecNames: List<String>,
) {
    enum class IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }
    enum class PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }
    enum class IceGatheringState { NEW, GATHERING, COMPLETE }
    enum class SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }
    enum class BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }
    enum class RtcpMuxPolicy { NEGOTIATE, REQUIRE }
    enum class IceTransportsType { NONE, RELAY, NOHOST, ALL }

    class IceServer private constructor(val urls: List<String>, val username: String, val password: String) {
        class Builder internal constructor(private val urls: List<String>) {
            private var username = ""
            private var password = ""

            fun setUsername(username: String) = apply { this.username = username }

            fun setPassword(password: String) = apply { this.password = password }

            fun createIceServer() = IceServer(urls, username, password)
        }

        companion object {
            @JvmStatic
            fun builder(urls: List<String>) = Builder(urls)
        }
    }

    class RTCConfiguration(@JvmField val iceServers: List<IceServer>) {
        @JvmField var bundlePolicy = BundlePolicy.BALANCED
        @JvmField var rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE
        @JvmField var iceTransportsType = IceTransportsType.ALL
    }

    interface Observer {
        fun onSignalingChange(newState: SignalingState)
        fun onIceConnectionChange(newState: IceConnectionState)
        fun onIceGatheringChange(newState: IceGatheringState)
        fun onConnectionChange(newState: PeerConnectionState)
        fun onRenegotiationNeeded()
        fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<MediaStream>)
        fun onRemoveTrack(receiver: RtpReceiver)
        fun onDataChannel(dataChannel: DataChannel)
    }

    /** A codec this connection can send and receive. */
    private class Codec(val pt: Int, val name: String, val rate: Int, val channels: Int?, val fmtp: String?, val feedback: List<Pair<String, String?>>)

    /** One m-line: an audio or video transceiver, or the data channel section last offered. */
    private class MLine(val mid: String, val kind: String, val transceiver: RtpTransceiver?, val data: MediaObject? = null)

    private val codecs: Map<String, List<Codec>>
    private val extensions = mapOf(
        "audio" to listOf(1 to "urn:ietf:params:rtp-hdrext:ssrc-audio-level", 2 to ABS_SEND_TIME, 3 to TRANSPORT_CC, 4 to SDES_MID),
        "video" to listOf(2 to ABS_SEND_TIME, 3 to TRANSPORT_CC, 4 to SDES_MID, 13 to "urn:3gpp:video-orientation"),
    )

    private val lines = ArrayList<MLine>()
    private val pending = ArrayList<RtpTransceiver>()
    private val receiving = HashSet<RtpTransceiver>()
    private val remoteStreams = HashMap<String, MediaStream>()
    private var nextMid = 0
    private var closed = false
    private val channels = ArrayList<DataChannel>()
    /** The application section the next offer adds for the first data channel. */
    private var pendingData: MediaObject? = null
    /** The connection at the other end, once both sides are connected. */
    private var peer: PeerConnection? = null

    private val sessionId = Random.nextLong(1, Long.MAX_VALUE)
    private var sessionVersion = 1
    private var iceUfrag = token(8)
    private var icePwd = token(24)
    /**
     * The fingerprint is random hex, not the hash of a DTLS certificate as in org.webrtc, so it
     * ties the description to no key.
     */
    private val fingerprint = (1..32).joinToString(":") { "%02X".format(Random.nextInt(256)) }
    private val cname = token(16)

    var localDescription: SessionDescription? = null
        private set
    var remoteDescription: SessionDescription? = null
        private set
    private var signalingState = SignalingState.STABLE
    private var iceConnectionState = IceConnectionState.NEW
    private var connectionState = PeerConnectionState.NEW
    private var iceGatheringState = IceGatheringState.NEW

    init {
        val video = ArrayList<Codec>()
        val fb = listOf("goog-remb" to null, "transport-cc" to null, "ccm" to "fir", "nack" to null, "nack" to "pli")
        videoCodecNames.forEachIndexed { i, name ->
            val pt = 96 + 2 * i
            video += Codec(pt, name, 90000, null, null, fb)
            video += Codec(pt + 1, "rtx", 90000, null, "apt=$pt", emptyList())
        }
        codecs = mapOf(
            "audio" to listOf(Codec(111, "opus", 48000, 2, "minptime=10;useinbandfec=1", listOf("transport-cc" to null))),
            "video" to video,
        )
    }

    val transceivers: List<RtpTransceiver>
        get() = lines.mapNotNull { it.transceiver } + pending

    fun iceConnectionState(): IceConnectionState = iceConnectionState

    fun connectionState(): PeerConnectionState = connectionState

    fun signalingState(): SignalingState = signalingState

    fun iceGatheringState(): IceGatheringState = iceGatheringState

    fun addTransceiver(track: MediaStreamTrack, init: RtpTransceiver.RtpTransceiverInit): RtpTransceiver =
        newTransceiver(if (track.kind() == "audio") MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO else MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, track, init)

    fun addTransceiver(mediaType: MediaStreamTrack.MediaType, init: RtpTransceiver.RtpTransceiverInit): RtpTransceiver =
        newTransceiver(mediaType, null, init)

    private fun newTransceiver(type: MediaStreamTrack.MediaType, track: MediaStreamTrack?, init: RtpTransceiver.RtpTransceiverInit): RtpTransceiver {
        check(!closed) { "PeerConnection is closed" }
        val kind = kindOf(type)
        val sender = RtpSender(UUID.randomUUID().toString(), track)
        sender.streamIds = init.streamIds
        if (init.sendEncodings.isNotEmpty()) sender.encodings = init.sendEncodings
        val transceiver = RtpTransceiver(type, sender, RtpReceiver(UUID.randomUUID().toString(), remoteTrack(kind, UUID.randomUUID().toString())), init.direction)
        pending += transceiver
        observer.onRenegotiationNeeded()
        return transceiver
    }

    /** A data channel; the first one adds an application section to the next offer. */
    fun createDataChannel(label: String, init: DataChannel.Init): DataChannel {
        check(!closed) { "PeerConnection is closed" }
        val channel = DataChannel(label, if (init.id >= 0) init.id else channels.size)
        channels += channel
        if (pendingData == null && lines.none { it.kind == "application" }) {
            pendingData = MediaObject().also {
                it.type = "application"
                it.port = 9
                it.protocol = "UDP/DTLS/SCTP"
                it.payloads = "webrtc-datachannel"
                it.sctpPort = 5000
                it.maxMessageSize = 262144
            }
            observer.onRenegotiationNeeded()
        }
        peer?.let { join(channel, it) }
        return channel
    }

    /** Stops sending on [sender]'s transceiver; the change needs a new offer. */
    fun removeTrack(sender: RtpSender): Boolean {
        val transceiver = transceivers.firstOrNull { it.sender === sender } ?: return false
        sender.setTrack(null, false)
        when (transceiver.getDirection()) {
            Dir.SEND_RECV -> transceiver.setDirection(Dir.RECV_ONLY)
            Dir.SEND_ONLY -> transceiver.setDirection(Dir.INACTIVE)
            else -> {}
        }
        observer.onRenegotiationNeeded()
        return true
    }

    /**
     * Of the constraints only IceRestart=true is read, which draws a new ufrag and password; other
     * keys such as OfferToReceiveAudio, which org.webrtc honours, are ignored. The observer is
     * called before this method returns, not later on a signalling thread as in org.webrtc.
     */
    fun createOffer(sdpObserver: SdpObserver, constraints: MediaConstraints) {
        if (closed) return sdpObserver.onCreateFailure("PeerConnection is closed")
        if (constraints.mandatory.any { it.key == "IceRestart" && it.value == "true" }) {
            iceUfrag = token(8)
            icePwd = token(24)
        }
        val media = offerLayout().map { (line, mid) -> line.transceiver?.let { section(it, mid, null) } ?: dataSection(line.data!!, true) }
        sdpObserver.onCreateSuccess(SessionDescription(SessionDescription.Type.OFFER, write(media)))
    }

    /**
     * The constraints argument is not read here, and the observer is called before this method
     * returns.
     */
    fun createAnswer(sdpObserver: SdpObserver, constraints: MediaConstraints) {
        val remote = remoteDescription
        if (closed || remote == null || signalingState != SignalingState.HAVE_REMOTE_OFFER) {
            return sdpObserver.onCreateFailure("createAnswer needs a remote offer")
        }
        val offer = SdpUtils.SdpConverter.parse(remote.description)
        val media = offer.media.mapIndexed { i, m ->
            val line = lines.first { it.mid == m.mid }
            if (line.transceiver == null) dataSection(m, false) else section(line.transceiver, line.mid, m)
        }
        sdpObserver.onCreateSuccess(SessionDescription(SessionDescription.Type.ANSWER, write(media)))
    }

    /**
     * No check is made of the signalling state or that the description matches the last created
     * offer or answer, where org.webrtc fails a call made in the wrong state.
     */
    fun setLocalDescription(sdpObserver: SdpObserver, sdp: SessionDescription) {
        val parsed = try {
            SdpUtils.SdpConverter.parse(sdp.description)
        } catch (e: Exception) {
            return sdpObserver.onSetFailure("Failed to parse SessionDescription: ${e.message}")
        }
        if (sdp.type == SessionDescription.Type.OFFER) {
            val placed = offerLayout()
            placed.forEach { (line, mid) -> if (line.transceiver != null && line.transceiver.mid == null) line.transceiver.mid = mid }
            lines.clear()
            lines += placed.map { it.first }
            pending.clear()
            pendingData = null
            nextMid = (lines.mapNotNull { it.mid.toIntOrNull() }.maxOrNull() ?: -1) + 1
        }
        for (m in parsed.media) {
            val transceiver = lines.firstOrNull { it.mid == m.mid }?.transceiver ?: continue
            primarySsrcs(m).firstOrNull()?.let { ssrc -> transceiver.sender.encodings.firstOrNull()?.ssrc = ssrc }
            if (sdp.type != SessionDescription.Type.OFFER) transceiver.currentDirection = toNative(m.direction, m.port)
        }
        localDescription = sdp
        setSignaling(if (sdp.type == SessionDescription.Type.OFFER) SignalingState.HAVE_LOCAL_OFFER else SignalingState.STABLE)
        connectIfReady()
        sdpObserver.onSetSuccess()
    }

    /**
     * An answer is taken in any signalling state, even without a local offer, where org.webrtc
     * reports a wrong-state failure; the only checks here are parsing, a mid on every section and,
     * for an answer, that each mid is already known.
     */
    fun setRemoteDescription(sdpObserver: SdpObserver, sdp: SessionDescription) {
        val parsed = try {
            SdpUtils.SdpConverter.parse(sdp.description)
        } catch (e: Exception) {
            return sdpObserver.onSetFailure("Failed to parse SessionDescription: ${e.message}")
        }
        val offer = sdp.type == SessionDescription.Type.OFFER
        parsed.media.forEachIndexed { index, m ->
            val mid = m.mid ?: return sdpObserver.onSetFailure("m-section $index has no mid")
            var line = lines.firstOrNull { it.mid == mid }
            if (line == null) {
                if (!offer) return sdpObserver.onSetFailure("answer has an unknown mid $mid")
                val kind = m.type ?: "application"
                val transceiver = if (kind == "application") null else RtpTransceiver(
                    if (kind == "audio") MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO else MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                    RtpSender(UUID.randomUUID().toString(), null),
                    RtpReceiver(UUID.randomUUID().toString(), remoteTrack(kind, msidOf(m)?.second ?: UUID.randomUUID().toString())),
                    Dir.RECV_ONLY,
                ).also { it.mid = mid }
                line = MLine(mid, kind, transceiver, if (transceiver == null) m else null)
                nextMid = maxOf(nextMid, (mid.toIntOrNull() ?: -1) + 1)
                // A new section may take the slot of a stopped transceiver's section.
                if (index < lines.size) lines[index] = line else lines += line
            }
            val transceiver = line.transceiver ?: return@forEachIndexed
            val remoteSends = m.port != 0 && (m.direction == Direction.SendOnly || m.direction == Direction.SendRecv || m.direction == null)
            if (remoteSends && transceiver !in receiving) {
                receiving += transceiver
                transceiver.receiver.ssrc = primarySsrcs(m).firstOrNull()
                val streamId = msidOf(m)?.first ?: "default"
                val stream = remoteStreams.getOrPut(streamId) { MediaStream(streamId) }
                val track = transceiver.receiver.track()
                if (track is AudioTrack && track !in stream.audioTracks) stream.addTrack(track)
                if (track is VideoTrack && track !in stream.videoTracks) stream.addTrack(track)
                observer.onAddTrack(transceiver.receiver, arrayOf(stream))
            } else if (!remoteSends && transceiver in receiving) {
                receiving -= transceiver
                observer.onRemoveTrack(transceiver.receiver)
            }
            if (m.port == 0 && offer) transceiver.stop()
            if (!offer) transceiver.currentDirection = toNative(m.direction, m.port)?.let(::reverse)
        }
        remoteDescription = sdp
        setSignaling(if (offer) SignalingState.HAVE_REMOTE_OFFER else SignalingState.STABLE)
        connectIfReady()
        sdpObserver.onSetSuccess()
    }

    /**
     * Every counter in these reports is zero, and the transport reads as connected as soon as ICE
     * does, unlike org.webrtc, which measures real traffic and DTLS state.
     */
    fun getStats(callback: RTCStatsCollectorCallback) = callback.onStatsDelivered(report(null))

    fun getStats(sender: RtpSender?, callback: RTCStatsCollectorCallback) =
        callback.onStatsDelivered(report { it.sender === sender })

    fun getStats(receiver: RtpReceiver?, callback: RTCStatsCollectorCallback) =
        callback.onStatsDelivered(report { it.receiver === receiver })

    /** The legacy per-SSRC reports, for [track] only when it is given. */
    fun getStats(statsObserver: StatsObserver, track: MediaStreamTrack?): Boolean {
        val now = System.currentTimeMillis().toDouble()
        val reports = ArrayList<StatsReport>()
        for (t in transceivers) {
            val sent = t.sender.encodings.firstOrNull()?.ssrc
            val sendTrack = t.sender.track()
            if (sent != null && sendTrack != null && (track == null || track === sendTrack)) {
                reports += StatsReport("ssrc_${sent}_send", "ssrc", now, arrayOf(
                    StatsReport.Value("ssrc", sent.toString()), StatsReport.Value("googTrackId", sendTrack.id()),
                    StatsReport.Value("mediaType", sendTrack.kind()), StatsReport.Value("bytesSent", "0"), StatsReport.Value("packetsSent", "0")))
            }
            val received = t.receiver.ssrc
            if (received != null && t in receiving && (track == null || track === t.receiver.track())) {
                reports += StatsReport("ssrc_${received}_recv", "ssrc", now, arrayOf(
                    StatsReport.Value("ssrc", received.toString()), StatsReport.Value("googTrackId", t.receiver.track().id()),
                    StatsReport.Value("mediaType", t.receiver.track().kind()), StatsReport.Value("bytesReceived", "0"), StatsReport.Value("packetsReceived", "0")))
            }
        }
        statsObserver.onComplete(reports.toTypedArray())
        return true
    }

    fun close() {
        if (closed) return
        closed = true
        transceivers.forEach { it.stop() }
        channels.forEach { it.close() }
        synchronized(connected) { connected -= this }
        setSignaling(SignalingState.CLOSED)
        iceConnectionState = IceConnectionState.CLOSED
        observer.onIceConnectionChange(iceConnectionState)
        connectionState = PeerConnectionState.CLOSED
        observer.onConnectionChange(connectionState)
    }

    fun dispose() = close()

    /** Where each m-line of the next offer goes: new transceivers reuse stopped sections' slots. */
    private fun offerLayout(): List<Pair<MLine, String>> {
        val layout = lines.map { it to it.mid }.toMutableList()
        var mid = nextMid
        for (t in pending) {
            val line = MLine(t.mid ?: (mid++).toString(), kindOf(t.mediaType), t)
            val free = layout.indexOfFirst { it.first.transceiver?.isStopped == true }
            if (free >= 0) layout[free] = line to line.mid else layout += line to line.mid
        }
        pendingData?.let { data ->
            val dataMid = (mid++).toString()
            data.mid = dataMid
            layout += MLine(dataMid, "application", null, data) to dataMid
        }
        return layout.map { (line, mid) -> MLine(mid, line.kind, line.transceiver, line.data) to mid }
    }

    /** The m-section of [t]: an offer when [offered] is null, else the answer to [offered]. */
    private fun section(t: RtpTransceiver, mid: String, offered: MediaObject?): MediaObject {
        val kind = kindOf(t.mediaType)
        val m = MediaObject()
        m.type = kind
        m.mid = mid
        m.protocol = offered?.protocol ?: "UDP/TLS/RTP/SAVPF"
        m.connection = Connection(4, "0.0.0.0")
        m.iceUfrag = iceUfrag
        m.icePwd = icePwd
        m.setup = when (offered?.setup) {
            null -> if (offered == null) "actpass" else "active"
            "active" -> "passive"
            else -> "active"
        }
        val used = if (offered == null) codecs.getValue(kind) else accepted(kind, offered)
        m.payloads = (if (used.isEmpty()) offered?.payloads else null) ?: used.joinToString(" ") { it.pt.toString() }
        m.rtp = used.map { c -> Rtp(c.pt, c.name, c.rate).also { it.encoding = c.channels } }.toMutableList()
        m.fmtp = used.filter { it.fmtp != null }.map { Fmtp(it.pt, it.fmtp!!) }.toMutableList()
        m.rtcpFb = used.flatMap { c -> c.feedback.map { RtcpFb(c.pt, it.first, it.second) } }.toMutableList()
        val supported = extensions.getValue(kind)
        m.ext = if (offered == null) {
            supported.map { Ext(value = it.first, uri = it.second) }.toMutableList()
        } else {
            (offered.ext ?: emptyList()).filter { e -> supported.any { it.second == e.uri } }.map { Ext(value = it.value, uri = it.uri) }.toMutableList()
        }
        m.rtcpMux = "rtcp-mux"
        m.rtcpRsize = "rtcp-rsize"
        var direction = t.getDirection()
        if (offered != null) direction = answerDirection(direction, toNative(offered.direction, offered.port))
        val rejected = t.isStopped || used.isEmpty() || offered?.port == 0
        m.port = if (rejected) 0 else 9
        m.direction = if (rejected) Direction.Inactive else toSdp(direction)
        val track = t.sender.track()
        m.ssrcs = mutableListOf()
        m.ssrcGroups = mutableListOf()
        if (!rejected && track != null && (direction == Dir.SEND_ONLY || direction == Dir.SEND_RECV)) {
            val streamId = t.sender.streamIds.firstOrNull() ?: "-"
            m.msid = "$streamId ${track.id()}"
            val encoding = t.sender.encodings.first()
            val ssrc = encoding.ssrc ?: Random.nextLong(1, 0xFFFFFFFFL).also { encoding.ssrc = it }
            val ssrcs = mutableListOf(ssrc)
            if (used.any { it.name.equals("rtx", true) }) {
                val rtx = t.sender.rtxSsrc ?: Random.nextLong(1, 0xFFFFFFFFL).also { t.sender.rtxSsrc = it }
                ssrcs += rtx
                m.ssrcGroups!!.add(SsrcGroup("FID", "$ssrc $rtx"))
            }
            for (s in ssrcs) {
                m.ssrcs!!.add(Ssrc(s, "cname", cname))
                m.ssrcs!!.add(Ssrc(s, "msid", "$streamId ${track.id()}"))
            }
        }
        return m
    }

    /** A data channel section: offered again, or the answer to [offered]. */
    private fun dataSection(offered: MediaObject, offer: Boolean): MediaObject {
        val m = MediaObject()
        m.type = "application"
        m.mid = offered.mid
        m.port = offered.port?.let { if (it == 0) 0 else 9 }
        m.protocol = offered.protocol
        m.payloads = offered.payloads
        m.connection = Connection(4, "0.0.0.0")
        m.iceUfrag = iceUfrag
        m.icePwd = icePwd
        m.setup = if (offer) "actpass" else if (offered.setup == "active") "passive" else "active"
        m.sctpPort = offered.sctpPort
        m.maxMessageSize = offered.maxMessageSize
        return m
    }

    /** The offered codecs this connection also has, with the offer's payload types and parameters. */
    private fun accepted(kind: String, offered: MediaObject): List<Codec> {
        val ours = codecs.getValue(kind)
        val result = ArrayList<Codec>()
        val fmtps = (offered.fmtp ?: emptyList()).associate { it.payload to it.config }
        val fbs = (offered.rtcpFb ?: emptyList()).groupBy { it.payloadType }
        for (rtp in offered.rtp ?: emptyList()) {
            val config = fmtps[rtp.payload]
            val own = if (rtp.codec.equals("rtx", true)) {
                val apt = config?.substringAfter("apt=", "")?.substringBefore(";")?.toIntOrNull()
                if (result.none { it.pt == apt }) null else ours.firstOrNull { it.name.equals("rtx", true) }
            } else {
                ours.firstOrNull { it.name.equals(rtp.codec, true) && it.rate == rtp.rate }
            } ?: continue
            val feedback = (fbs[rtp.payload] ?: emptyList()).map { it.type to it.subtype?.ifEmpty { null } }.filter { it in own.feedback }
            result += Codec(rtp.payload, rtp.codec, rtp.rate, own.channels, config ?: own.fmtp, feedback)
        }
        return result
    }

    private fun write(media: List<MediaObject>): String {
        val session = SdpObject(
            version = 0,
            origin = Origin("-", sessionId, sessionVersion++, "IN", 4, "127.0.0.1"),
            name = "-",
            timing = Timing(0, 0),
            media = media.toMutableList(),
            groups = listOf(Group("BUNDLE", media.filter { it.port != 0 }.mapNotNull { it.mid }.joinToString(" "))),
            msidSemantic = MsidSemantic("WMS", "*"),
        )
        session.fingerprint = Fingerprint("sha-256", fingerprint)
        return SdpUtils.SdpConverter.serialize(session)
    }

    /**
     * No ICE candidates are gathered or reported: gathering jumps from NEW to COMPLETE and ICE
     * from NEW through CHECKING to CONNECTED in this one call, as soon as both descriptions are
     * set, while org.webrtc reaches these states over time and may fail. A connection pairs only
     * with another in this same process whose local and remote ufrags cross; until one appears it
     * waits in the shared list.
     */
    private fun connectIfReady() {
        if (localDescription == null || remoteDescription == null || iceConnectionState != IceConnectionState.NEW) return
        iceGatheringState = IceGatheringState.GATHERING
        observer.onIceGatheringChange(iceGatheringState)
        iceGatheringState = IceGatheringState.COMPLETE
        observer.onIceGatheringChange(iceGatheringState)
        connectionState = PeerConnectionState.CONNECTING
        observer.onConnectionChange(connectionState)
        for (state in listOf(IceConnectionState.CHECKING, IceConnectionState.CONNECTED)) {
            iceConnectionState = state
            observer.onIceConnectionChange(state)
        }
        connectionState = PeerConnectionState.CONNECTED
        observer.onConnectionChange(connectionState)
        synchronized(connected) {
            val other = connected.firstOrNull { it.ufrag(it.localDescription) == ufrag(remoteDescription) && ufrag(it.remoteDescription) == ufrag(localDescription) }
            if (other == null) connected += this else {
                connected -= other
                peer = other
                other.peer = this
                channels.forEach { join(it, other) }
                other.channels.filter { it.remote == null }.forEach { other.join(it, this) }
            }
        }
    }

    private fun ufrag(description: SessionDescription?): String? =
        description?.let { SdpUtils.SdpConverter.parse(it.description).media.firstOrNull()?.iceUfrag }

    /** Joins [channel] to the channel of the same label at [other], which announces it when it is new there. */
    private fun join(channel: DataChannel, other: PeerConnection) {
        val remote = other.channels.firstOrNull { it.label() == channel.label() && it.remote == null }
            ?: DataChannel(channel.label(), channel.id()).also { other.channels += it; other.observer.onDataChannel(it) }
        channel.remote = remote
        remote.remote = channel
        remote.open()
        channel.open()
    }

    private fun setSignaling(state: SignalingState) {
        if (signalingState == state) return
        signalingState = state
        observer.onSignalingChange(state)
    }

    private fun report(filter: ((RtpTransceiver) -> Boolean)?): RTCStatsReport {
        val now = System.currentTimeMillis() * 1000.0
        val stats = LinkedHashMap<String, RTCStats>()
        fun add(type: String, id: String, members: Map<String, Any>) {
            stats[id] = RTCStats(now, type, id, members)
        }
        val connected = iceConnectionState == IceConnectionState.CONNECTED
        add("peer-connection", "P", mapOf("dataChannelsOpened" to 0, "dataChannelsClosed" to 0))
        add("transport", "T01", mapOf("dtlsState" to if (connected) "connected" else "new", "bytesSent" to 0L, "bytesReceived" to 0L))
        val local = localDescription?.let { SdpUtils.SdpConverter.parse(it.description) }
        for (line in lines) {
            val t = line.transceiver ?: continue
            if (filter != null && !filter(t)) continue
            val codec = local?.media?.firstOrNull { it.mid == line.mid }?.rtp?.firstOrNull()
            val codecId = codec?.let { "C${line.mid}_${it.payload}" }
            if (codec != null) {
                add("codec", codecId!!, mapOf("payloadType" to codec.payload, "mimeType" to "${line.kind}/${codec.codec}", "clockRate" to codec.rate, "transportId" to "T01"))
            }
            val sent = t.sender.encodings.firstOrNull()?.ssrc
            val sendTrack = t.sender.track()
            if (sent != null && sendTrack != null && (t.currentDirection == Dir.SEND_ONLY || t.currentDirection == Dir.SEND_RECV)) {
                add("outbound-rtp", "OT${line.mid}_$sent", listOfNotNull(
                    "ssrc" to sent, "kind" to line.kind, "mediaType" to line.kind, "mid" to line.mid, "transportId" to "T01",
                    "trackIdentifier" to sendTrack.id(), "packetsSent" to 0L, "bytesSent" to 0L, codecId?.let { "codecId" to it },
                ).toMap())
            }
            val received = t.receiver.ssrc
            if (received != null && t in receiving) {
                add("inbound-rtp", "IT${line.mid}_$received", listOfNotNull(
                    "ssrc" to received, "kind" to line.kind, "mediaType" to line.kind, "mid" to line.mid, "transportId" to "T01",
                    "trackIdentifier" to t.receiver.track().id(), "packetsReceived" to 0L, "bytesReceived" to 0L,
                    "packetsLost" to 0, "jitter" to 0.0, codecId?.let { "codecId" to it },
                ).toMap())
            }
        }
        return RTCStatsReport(now, stats)
    }

    private fun remoteTrack(kind: String, id: String): MediaStreamTrack =
        if (kind == "audio") AudioTrack(id, null) else VideoTrack(id, null)

    /** The (stream id, track id) of a section, from its msid line or its ssrc msid lines. */
    private fun msidOf(m: MediaObject): Pair<String, String>? {
        val value = m.msid ?: m.ssrcs?.firstOrNull { it.attribute == "msid" }?.value ?: return null
        val parts = value.trim().split(" ")
        return parts[0] to (parts.getOrNull(1) ?: parts[0])
    }

    /** The section's SSRCs that are not the retransmission half of an FID group. */
    private fun primarySsrcs(m: MediaObject): List<Long> {
        val rtx = (m.ssrcGroups ?: emptyList()).filter { it.semantics == "FID" }
            .mapNotNull { it.ssrcs.split(" ").getOrNull(1)?.toLongOrNull() }.toSet()
        return (m.ssrcs ?: emptyList()).map { it.id }.distinct().filter { it !in rtx }
    }

    private fun kindOf(type: MediaStreamTrack.MediaType) =
        if (type == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO) "audio" else "video"

    private fun toSdp(direction: Dir): Direction = when (direction) {
        Dir.SEND_RECV -> Direction.SendRecv
        Dir.SEND_ONLY -> Direction.SendOnly
        Dir.RECV_ONLY -> Direction.RecvOnly
        Dir.INACTIVE, Dir.STOPPED -> Direction.Inactive
    }

    private fun toNative(direction: Direction?, port: Int?): Dir? = when {
        port == 0 -> Dir.INACTIVE
        direction == Direction.SendOnly -> Dir.SEND_ONLY
        direction == Direction.RecvOnly -> Dir.RECV_ONLY
        direction == Direction.Inactive -> Dir.INACTIVE
        else -> Dir.SEND_RECV
    }

    private fun reverse(direction: Dir): Dir = when (direction) {
        Dir.SEND_ONLY -> Dir.RECV_ONLY
        Dir.RECV_ONLY -> Dir.SEND_ONLY
        else -> direction
    }

    /** What this side does, given what it wants and what the offer says the other side does. */
    private fun answerDirection(wanted: Dir, offered: Dir?): Dir {
        val canSend = (wanted == Dir.SEND_RECV || wanted == Dir.SEND_ONLY) && (offered == Dir.SEND_RECV || offered == Dir.RECV_ONLY)
        val canReceive = (wanted == Dir.SEND_RECV || wanted == Dir.RECV_ONLY) && (offered == Dir.SEND_RECV || offered == Dir.SEND_ONLY)
        return when {
            canSend && canReceive -> Dir.SEND_RECV
            canSend -> Dir.SEND_ONLY
            canReceive -> Dir.RECV_ONLY
            else -> Dir.INACTIVE
        }
    }

    private fun token(length: Int): String {
        val chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+/"
        return (1..length).map { chars[Random.nextInt(chars.length)] }.joinToString("")
    }

    private companion object {
        /** Connections that are connected and wait for their peer. */
        val connected = ArrayList<PeerConnection>()

        const val ABS_SEND_TIME = "http://www.webrtc.org/experiments/rtp-hdrext/abs-send-time"
        const val TRANSPORT_CC = "http://www.ietf.org/id/draft-holmer-rmcat-transport-wide-cc-extensions-01"
        const val SDES_MID = "urn:ietf:params:rtp-hdrext:sdes:mid"
    }
}
