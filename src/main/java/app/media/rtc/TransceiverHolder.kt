package app.media.rtc

import io.webrtc.RtpTransceiver
import rtc.encoding.ConsumerTrack
import rtc.encoding.RtpReceiver
import rtc.encoding.RtpSender

/** A native transceiver with the app tracks it sends and receives. */
class TransceiverHolder(
    val native: RtpTransceiver,
    private val localTrack: ConsumerTrack?,
    private val remoteTrack: ConsumerTrack?,
) {
    private val sender = RtpSender(native.sender, localTrack)
    private val receiver = RtpReceiver(native.receiver, remoteTrack)

    /** Throws until the transceiver's m-section is in an applied description. */
    fun mid(): String = checkNotNull(native.mid) { "the transceiver has no mid yet" }

    fun sender(): RtpSender = sender

    fun receiver(): RtpReceiver = receiver
}
