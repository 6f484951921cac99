/*
 * Keeps a list of app tracks in step with a native WebRTC stream: adding or removing a track
 * changes both, and release stops every track before disposing of the native stream.
 */
package rtc.encoding

import io.webrtc.AudioTrack
import io.webrtc.MediaStream
import io.webrtc.VideoTrack

/** A stream of app tracks over the native stream. */
class MediaStream2(val native: MediaStream) {
    val id: String get() = native.id

    private val trackList = mutableListOf<ConsumerTrack>()

    /**
     * A copy, so callers can keep it while tracks are added or removed.
     */
    val tracks: List<ConsumerTrack> get() = trackList.toList()

    val audioTracks: List<AudioTrackWrapper> get() = trackList.filterIsInstance<AudioTrackWrapper>()

    val videoTracks: List<ScreenShareTracks> get() = trackList.filterIsInstance<ScreenShareTracks>()

    fun addTrack(track: ConsumerTrack) {
        // A native track already in the stream is not added a second time.
        when (val n = track.native) {
            is AudioTrack -> if (n !in native.audioTracks) native.addTrack(n)
            is VideoTrack -> if (n !in native.videoTracks) native.addTrack(n)
        }
        // The list skips a track it already holds, so adding the same track twice keeps one entry.
        if (track !in trackList) trackList += track
    }

    fun removeTrack(track: ConsumerTrack) {
        when (val n = track.native) {
            is AudioTrack -> native.removeTrack(n)
            is VideoTrack -> native.removeTrack(n)
        }
        trackList -= track
    }

    /** Stops every track and frees the native stream. */
    fun release() {
        // Stopping first lets each track end its own work, such as a video capturer's capture,
        // before the native stream is disposed of.
        trackList.forEach { it.stop() }
        trackList.clear()
        native.dispose()
    }
}
