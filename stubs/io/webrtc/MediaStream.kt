// Stand-in for WebRTC's MediaStream (org.webrtc, here io.webrtc): an id and its audio and video
// tracks.
package io.webrtc

import java.util.LinkedList

class MediaStream internal constructor(val id: String) {
    @JvmField val audioTracks = LinkedList<AudioTrack>()
    @JvmField val videoTracks = LinkedList<VideoTrack>()

    fun addTrack(track: AudioTrack): Boolean = audioTracks.add(track)

    fun addTrack(track: VideoTrack): Boolean = videoTracks.add(track)

    fun removeTrack(track: AudioTrack): Boolean = audioTracks.remove(track)

    fun removeTrack(track: VideoTrack): Boolean = videoTracks.remove(track)

    /** Ends every track of the stream. */
    fun dispose() {
        audioTracks.forEach { it.dispose() }
        videoTracks.forEach { it.dispose() }
        audioTracks.clear()
        videoTracks.clear()
    }
}
