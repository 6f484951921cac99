/*
 * Wraps one sending track with its RTP parameters, flags and app data, and derives its paused
 * state at construction. close() and transportClosed() share the closed flag, so only the first
 * call to either one acts. That call may stop the track and emits a "@close" SignalMessage on
 * events. Equality and hash include the mutable closed flag, so both change once the producer
 * closes.
 */
package app.media2

import app.media.track.ConsumerHandler
import app.media.track.UnifiedPlan
import kotlinx.coroutines.flow.MutableSharedFlow
import media.rtp.Logger2
import media.rtp.LocalRtpParameters
import rtc.encoding.ConsumerTrack
import rtc.encoding.MediaStream2
import rtc.encoding.TrackKind
import rtc.encoding.RtpSender

class Producer(
    // Global ID.
    val id: String,
    // Local ID.
    val localID: String,
    val rtpSender: RtpSender?, // RTP sender.
    val track: ConsumerTrack, val rtpParameters: LocalRtpParameters, // Associated RTP parameters.
    val stopTracks: Boolean,
    val disableTrackOnPause: Boolean,
    val zeroRtpOnPause: Boolean, val appData: Map<String, Any>, // Custom app data.
    val stream: MediaStream2, val source: String, val logger: Logger2,
    handler: UnifiedPlan
) {
    /**
     * Computed once in init and never updated afterwards.
     */
    val paused: Boolean
    var closed: Boolean = false
    val handler: ConsumerHandler = handler
    /**
     * With no replay or buffer, emit waits for current collectors, and an event emitted while no
     * collector is subscribed is lost.
     */
    val events = MutableSharedFlow<SignalMessage>()
    val stats: TrackKind

    init {
        stats = track.kind()
        // Example: disableTrackOnPause true with a disabled track gives paused true. With
        // disableTrackOnPause false, paused is false whatever the track state.
        this.paused = disableTrackOnPause && !track.enabled
    }

    /**
     * Closes the Producer.
     */
    suspend fun close(reason: String?) {
        // A repeat call returns here, so no second "@close" event is sent.
        if (closed) return

        logger.info("MEDIASOUP: Producer: close()")
        closed = true

        // Errors from stopping the track are swallowed so the close event is still emitted.
        try {
            if (stopTracks) {
                track.stop()
            }
        } catch (error: Exception) {}

        // A null reason is sent as an empty string.
        events.emit(SignalMessage("@close", mapOf("reason" to (reason ?: ""))))
    }

    /**
     * Transport was closed.
     */
    suspend fun transportClosed() {
        // Returns here if close() already ran, and close() likewise returns early after this has
        // run.
        if (closed) {
            return
        }

        logger.info("MEDIASOUP: Producer: transportClosed()")
        closed = true

        try {
            if (stopTracks) {
                track.stop()
            }
        } catch (error: Exception) {
        }
        events.emit(SignalMessage("@close", mapOf("reason" to "transport closed")))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is Producer) {
            // Compares closed, stats, paused and every constructor value except logger and
            // handler.
            val otherDt = other as Producer?
            return (otherDt!!.id == this.id) && (otherDt.localID == this.localID) && (otherDt.closed == this.closed) && (otherDt.rtpSender == this.rtpSender) && (otherDt.track == this.track) && (otherDt.stats == this.stats) && (otherDt.rtpParameters == this.rtpParameters) && (otherDt.paused == this.paused) && (otherDt.stopTracks == this.stopTracks) && (otherDt.disableTrackOnPause == this.disableTrackOnPause) && (otherDt.zeroRtpOnPause == this.zeroRtpOnPause) && (otherDt.appData == this.appData) && (otherDt.stream == this.stream) && (otherDt.source == this.source)
        }
        return false
    }

    override fun hashCode(): Int {
        // Combines the same fields with xor, so two objects that are equal under equals get the
        // same hash.
        var result = id.hashCode() xor localID.hashCode() xor closed.hashCode()
        result = result xor (rtpSender?.hashCode() ?: 0) xor track.hashCode() xor stats.hashCode() xor rtpParameters.hashCode() xor paused.hashCode() xor stopTracks.hashCode() xor disableTrackOnPause.hashCode() xor zeroRtpOnPause.hashCode() xor appData.hashCode() xor stream.hashCode() xor source.hashCode()
        return result
    }

    override fun toString(): String {
        // Unlike equals, this output also shows logger and handler.
        return "Producer(id=$id, localID=$localID, closed=$closed, rtpSender=$rtpSender, track=$track, rtpParameters=$rtpParameters, stopTracks=$stopTracks, disableTrackOnPause=$disableTrackOnPause, zeroRtpOnPause=$zeroRtpOnPause, appData=$appData, stream=$stream, source=$source, paused=$paused, logger=$logger, handler=$handler)"
    }
}
