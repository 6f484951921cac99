package rtc.encoding

import app.media.rtc.TransceiverHolder
import io.webrtc.RtpReceiver as NativeRtpReceiver
import io.webrtc.RtpSender as NativeRtpSender

/** The sending half of a transceiver and the app track it sends. */
class RtpSender(val native: NativeRtpSender, track: ConsumerTrack?) {
    var track: ConsumerTrack? = track
        private set

    val id: String get() = native.id()

    /** Sends [track] instead, without renegotiation. */
    suspend fun replaceTrack(track: ConsumerTrack?) {
        native.setTrack(track?.native, false)
        this.track = track
    }
}

/** The receiving half of a transceiver and the app track it receives. */
class RtpReceiver(val native: NativeRtpReceiver, val track: ConsumerTrack?) {
    val id: String get() = native.id()
}

/** A track the peer connection started receiving, with its streams and transceiver. */
class TrackEvent(
    val receiver: RtpReceiver,
    val streams: List<MediaStream2>,
    val track: ConsumerTrack,
    val transceiver: TransceiverHolder,
)
