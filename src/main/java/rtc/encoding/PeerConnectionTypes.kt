/*
 * Wraps native WebRTC peer-connection types (ICE servers, statistics and data channels) in app
 * classes and mirrors the connection-state enums. DataChannel2 registers one observer when it is
 * built and turns its callbacks into flows: an event for open and for closed, and a byte array for
 * each received message. A send the native channel refuses is reported both as the return value
 * and on the error flow.
 */
package rtc.encoding

import io.webrtc.DataChannel
import io.webrtc.PeerConnection
import io.webrtc.RTCStats
import io.webrtc.RTCStatsReport
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import java.nio.ByteBuffer

/** An ICE server and its credentials. */
class IceServer(val urls: List<String>, val username: String = "", val password: String = "") {
    /**
     * A new native server is built on every read, from the current urls and credentials.
     */
    val native: PeerConnection.IceServer
        get() = PeerConnection.IceServer.builder(urls).setUsername(username).setPassword(password).createIceServer()
}

class IceCandidate(val sdpMid: String?, val sdpMLineIndex: Int, val candidate: String)

enum class IceConnectionState { New, Checking, Connected, Completed, Failed, Disconnected, Closed }

enum class IceGatheringState { New, Gathering, Complete }

enum class PeerConnectionState { New, Connecting, Connected, Disconnected, Failed, Closed }

enum class SignalingState { Stable, HaveLocalOffer, HaveLocalPranswer, HaveRemoteOffer, HaveRemotePranswer, Closed }

/** The statistics of a peer connection, by id. */
class RtcStatsReport(val native: RTCStatsReport) {
    val timestampUs: Double get() = native.timestampUs
    /**
     * Converted once, at construction, unlike the getters around it, which read the native report
     * each time.
     */
    val stats: Map<String, RtcStats> = native.statsMap.mapValues { RtcStats(it.value) }
}

class RtcStats(val native: RTCStats) {
    val id: String get() = native.id
    val type: String get() = native.type
    val timestampUs: Double get() = native.timestampUs
    val values: Map<String, Any> get() = native.members
}

/** A data channel; its state changes and messages come as flows. */
class DataChannel2(val native: DataChannel) {
    /**
     * tryEmit never suspends: with no collector the value is dropped, and once 16 values (64 for
     * messages) wait on slow collectors, further values are lost.
     */
    private val opened = MutableSharedFlow<Unit>(extraBufferCapacity = 16)
    private val closed = MutableSharedFlow<Unit>(extraBufferCapacity = 16)
    private val errors = MutableSharedFlow<Throwable>(extraBufferCapacity = 16)
    private val messages = MutableSharedFlow<ByteArray>(extraBufferCapacity = 64)

    val onOpen: Flow<Unit> get() = opened
    val onClose: Flow<Unit> get() = closed
    val onError: Flow<Throwable> get() = errors
    val onMessage: Flow<ByteArray> get() = messages

    init {
        native.registerObserver(object : DataChannel.Observer {
            override fun onBufferedAmountChange(previousAmount: Long) = Unit

            override fun onStateChange() {
                // Only OPEN and CLOSED produce an event; CONNECTING and CLOSING pass silently.
                when (native.state()) {
                    DataChannel.State.OPEN -> opened.tryEmit(Unit)
                    DataChannel.State.CLOSED -> closed.tryEmit(Unit)
                    else -> {}
                }
            }

            override fun onMessage(buffer: DataChannel.Buffer) {
                // Copies exactly the bytes remaining from the buffer's position, so a 5-byte
                // message gives a 5-byte array.
                val bytes = ByteArray(buffer.data.remaining())
                buffer.data.get(bytes)
                messages.tryEmit(bytes)
            }
        })
    }

    fun label(): String = native.label()

    /** Sends [data]; a channel that is not open reports the failure on [onError]. */
    fun send(data: ByteArray): Boolean {
        // The data is sent flagged as binary.
        val sent = native.send(DataChannel.Buffer(ByteBuffer.wrap(data), true))
        if (!sent) errors.tryEmit(IllegalStateException("data channel ${label()} is ${native.state()}"))
        return sent
    }

    fun close() = native.close()
}
