// Stand-in for WebRTC's RtpParameters, RtpSender, RtpReceiver, RtpTransceiver and
// RtpTransceiverInit (org.webrtc, here io.webrtc).
package io.webrtc

class RtpParameters(@JvmField val transactionId: String, @JvmField val encodings: List<Encoding>) {
    class Encoding(@JvmField var rid: String?, @JvmField var active: Boolean, @JvmField var scaleResolutionDownBy: Double?) {
        @JvmField var maxBitrateBps: Int? = null
        @JvmField var minBitrateBps: Int? = null
        @JvmField var maxFramerate: Int? = null
        @JvmField var numTemporalLayers: Int? = null
        @JvmField var ssrc: Long? = null
    }
}

class RtpSender internal constructor(private val id: String, private var track: MediaStreamTrack?) {
    internal var encodings: List<RtpParameters.Encoding> = listOf(RtpParameters.Encoding(null, true, null))
    internal var streamIds: List<String> = emptyList()
    internal var rtxSsrc: Long? = null
    private var transaction = 0

    fun id(): String = id

    fun track(): MediaStreamTrack? = track

    /** Sends [track] instead of the current one, without renegotiation. */
    fun setTrack(track: MediaStreamTrack?, takeOwnership: Boolean): Boolean {
        // This stub ignores takeOwnership and always returns true. WebRTC's setTrack can return
        // false, and uses takeOwnership to decide whether the sender disposes the track.
        this.track = track
        return true
    }

    fun setStreams(streamIds: List<String>) {
        this.streamIds = streamIds
    }

    val parameters: RtpParameters
        get() = RtpParameters("t${++transaction}", encodings)

    fun setParameters(parameters: RtpParameters): Boolean {
        // This stub accepts any parameters and returns true. WebRTC's setParameters passes them to
        // native code, which can reject them and return false.
        encodings = parameters.encodings
        return true
    }
}

class RtpReceiver internal constructor(private val id: String, private val track: MediaStreamTrack) {
    internal var ssrc: Long? = null

    fun id(): String = id

    fun track(): MediaStreamTrack = track

    val parameters: RtpParameters
        get() = RtpParameters("", listOf(RtpParameters.Encoding(null, true, null).also { it.ssrc = ssrc }))
}

class RtpTransceiver internal constructor(
    val mediaType: MediaStreamTrack.MediaType,
    val sender: RtpSender,
    val receiver: RtpReceiver,
    private var direction: RtpTransceiverDirection,
) {
    enum class RtpTransceiverDirection { SEND_RECV, SEND_ONLY, RECV_ONLY, INACTIVE, STOPPED }

    class RtpTransceiverInit @JvmOverloads constructor(
        val direction: RtpTransceiverDirection = RtpTransceiverDirection.SEND_RECV,
        val streamIds: List<String> = emptyList(),
        val sendEncodings: List<RtpParameters.Encoding> = emptyList(),
    )

    /** Set once the transceiver's m-section is in an applied description. */
    var mid: String? = null
        internal set
    var currentDirection: RtpTransceiverDirection? = null
        internal set
    var isStopped = false
        private set

    fun getDirection(): RtpTransceiverDirection = direction

    fun setDirection(direction: RtpTransceiverDirection): Boolean {
        if (isStopped) return false
        this.direction = direction
        return true
    }

    fun stop() {
        isStopped = true
        direction = RtpTransceiverDirection.STOPPED
        currentDirection = RtpTransceiverDirection.STOPPED
    }
}
