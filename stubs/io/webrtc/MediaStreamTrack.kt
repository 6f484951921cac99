// Stand-in for WebRTC's MediaStreamTrack, AudioTrack and VideoTrack (org.webrtc, here io.webrtc),
// which no JVM build serves. A track holds its id, kind, enabled flag and state; no media flows.
package io.webrtc

open class MediaStreamTrack internal constructor(private val id: String, private val kind: String) {
    enum class State { LIVE, ENDED }

    enum class MediaType { MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO }

    private var enabled = true
    private var state = State.LIVE

    fun id(): String = id

    /** "audio" or "video". */
    fun kind(): String = kind

    fun enabled(): Boolean = enabled

    fun setEnabled(enable: Boolean): Boolean {
        enabled = enable
        return true
    }

    fun state(): State = state

    /** Ends the track; it stays ended. */
    open fun dispose() {
        state = State.ENDED
    }

    companion object {
        const val AUDIO_TRACK_KIND = "audio"
        const val VIDEO_TRACK_KIND = "video"
    }
}

class AudioTrack internal constructor(id: String, val source: AudioSource?) :
    MediaStreamTrack(id, AUDIO_TRACK_KIND) {
    private var volume = 1.0

    /** Playback volume of a remote track, 0 to 10. */
    fun setVolume(volume: Double) {
        this.volume = volume
    }
}

/** A video track passes the frames of its source to the sinks added to it. */
class VideoTrack internal constructor(id: String, val source: VideoSource?) :
    MediaStreamTrack(id, VIDEO_TRACK_KIND) {
    private val sinks = LinkedHashSet<VideoSink>()

    init {
        source?.tracks?.add(this)
    }

    fun addSink(sink: VideoSink) {
        synchronized(sinks) { sinks.add(sink) }
    }

    fun removeSink(sink: VideoSink) {
        synchronized(sinks) { sinks.remove(sink) }
    }

    internal fun deliver(frame: VideoFrame) {
        if (!enabled() || state() == State.ENDED) return
        synchronized(sinks) { sinks.toList() }.forEach { it.onFrame(frame) }
    }

    override fun dispose() {
        source?.tracks?.remove(this)
        synchronized(sinks) { sinks.clear() }
        super.dispose()
    }
}
