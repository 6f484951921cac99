/*
 * Holds one received media track with its ids, RTP parameters, stream and optional receiver and
 * handler. Construction snapshots the track's enabled state into paused and then starts the track,
 * so from then on only closed changes. Equality, hashing and the string form are written out by
 * hand over the fields.
 */
package app.media2

import app.media.track.ConsumerHandler
import media.rtp.Logger2
import media.rtp.LocalRtpParameters
import rtc.encoding.ConsumerTrack
import rtc.encoding.MediaStream2
import rtc.encoding.RtpReceiver
import kotlinx.coroutines.flow.MutableSharedFlow

class Consumer (
    val id: String,
    val localID: String,
    val producerID: String,
    val rtpReceiver: RtpReceiver?,
    val track: ConsumerTrack,
    val rtpParameters: LocalRtpParameters,
    val appData: Map<String, Any>,
    val stream: MediaStream2,
    val peerID: String?,
    val logger: Logger2,
    val handler: ConsumerHandler?,

) {

    /**
     * Mutable and part of equals and hashCode, so setting it changes both results.
     */
    var closed = false
    /**
     * Read once from track.enabled before start is called, so it does not follow later changes to
     * the track.
     */
    val paused: Boolean
    /**
     * Has no replay, so a collector only receives messages emitted after it subscribes.
     */
    val observer: MutableSharedFlow<SignalMessage>

    init {
        paused = !track.enabled
        observer = MutableSharedFlow()
        track.start()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is Consumer) {
            // Compares closed, paused and every constructor field except logger and handler;
            // observer is not compared.
            return other.id == id
                    && other.localID == localID
                    && other.producerID == producerID
                    && other.closed == closed
                    && other.rtpReceiver == rtpReceiver
                    && other.track == track
                    && other.rtpParameters == rtpParameters
                    && other.paused == paused
                    && other.appData == appData
                    && other.stream == stream
                    && other.peerID == peerID
        }
        return false
    }

    override fun hashCode(): Int {
        // A null rtpReceiver or peerID hashes to 0, and XOR lets two equal hashes cancel, e.g.
        // equal id and localID.
        return id.hashCode().xor(localID.hashCode()).xor(producerID.hashCode()).xor(closed.hashCode())
            .xor(rtpReceiver.hashCode()).xor(track.hashCode()).xor(rtpParameters.hashCode())
            .xor(paused.hashCode()).xor(appData.hashCode()).xor(stream.hashCode())
            .xor(peerID.hashCode())
    }

    override fun toString(): String {
        return "Consumer(id=$id, localID=$localID, producerID=$producerID, closed=$closed, rtpReceiver=$rtpReceiver" +
            ", track=$track, rtpParameters=$rtpParameters, appData=$appData, stream=$stream, peerID=$peerID" +
            ", paused=$paused, logger=$logger, handler=$handler)"
    }

}
