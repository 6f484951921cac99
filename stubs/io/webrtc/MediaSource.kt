// Stand-in for WebRTC's MediaSource, AudioSource and VideoSource (org.webrtc, here io.webrtc).
// A video source passes captured frames through its processor, if any, to its tracks.
package io.webrtc

open class MediaSource internal constructor() {
    enum class State { INITIALIZING, LIVE, ENDED, MUTED }

    private var state = State.LIVE

    fun state(): State = state

    open fun dispose() {
        state = State.ENDED
    }
}

class AudioSource internal constructor(val constraints: MediaConstraints?) : MediaSource()

class VideoSource internal constructor(val isScreencast: Boolean) : MediaSource() {
    internal val tracks = java.util.concurrent.CopyOnWriteArrayList<VideoTrack>()
    private var processor: VideoProcessor? = null
    private var adaptedFormat: IntArray? = null

    private val toTracks = VideoSink { frame -> if (frame != null) tracks.forEach { it.deliver(frame) } }

    /** What a capturer reports to: started and stopped, and every captured frame. */
    val capturerObserver: CapturerObserver = object : CapturerObserver {
        override fun onCapturerStarted(success: Boolean) {
            processor?.onCapturerStarted(success)
        }

        override fun onCapturerStopped() {
            processor?.onCapturerStopped()
        }

        override fun onFrameCaptured(frame: VideoFrame?) {
            val p = processor
            if (p != null) p.onFrameCaptured(frame) else toTracks.onFrame(frame)
        }
    }

    /** Frames go through [processor], which hands them on to the tracks through its sink. */
    fun setVideoProcessor(processor: VideoProcessor?) {
        this.processor?.setSink(null)
        this.processor = processor
        processor?.setSink(toTracks)
    }

    /** Asks for frames of at most this size and rate. */
    fun adaptOutputFormat(width: Int, height: Int, fps: Int) {
        adaptedFormat = intArrayOf(width, height, fps)
    }
}
