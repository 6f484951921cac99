package rtc.encoding

import io.evbenor.webrtc.BaseVideoCapturer
import io.evbenor.webrtc.VideoSourceCapturer
import io.webrtc.AudioSource
import io.webrtc.AudioTrack
import io.webrtc.MediaStreamTrack
import io.webrtc.VideoTrack
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** Audio or video. Written in lower case ("audio"), as media kinds are elsewhere. */
enum class TrackKind {
    Audio, Video;

    override fun toString(): String = name.lowercase()
}

/** Whether a track still carries media. */
sealed class TrackState {
    object Live : TrackState()
    object Ended : TrackState()
}

/**
 * A local or remote audio or video track over the native one. A stopped track is ended until it
 * is started again.
 */
open class ConsumerTrack(native: MediaStreamTrack) {
    open val native: MediaStreamTrack = native

    /** The native track, as the video views read it. */
    val track: MediaStreamTrack get() = native

    val id: String get() = native.id()

    fun id(): String = native.id()

    val kind: TrackKind get() = if (native.kind() == MediaStreamTrack.AUDIO_TRACK_KIND) TrackKind.Audio else TrackKind.Video

    fun kind(): TrackKind = kind

    @set:JvmName("assignEnabled")
    var enabled: Boolean
        get() = native.enabled()
        set(value) {
            native.setEnabled(value)
        }

    val isEnabled: Boolean get() = enabled

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    var readyState: TrackState = if (native.state() == MediaStreamTrack.State.LIVE) TrackState.Live else TrackState.Ended
        private set

    fun state(): TrackState = readyState

    private val ended = MutableSharedFlow<Unit>(replay = 1)

    /** Emits once the track ends. */
    val onEnded: Flow<Unit> get() = ended

    /** Makes an ended track live again. */
    open fun start() {
        if (readyState == TrackState.Ended) readyState = TrackState.Live
    }

    /** Ends the track. */
    open fun stop() {
        if (readyState == TrackState.Ended) return
        readyState = TrackState.Ended
        ended.tryEmit(Unit)
    }

    companion object {
        /** The app track for a native one, by its kind. */
        fun wrap(native: MediaStreamTrack): ConsumerTrack = when (native) {
            is AudioTrack -> AudioTrackWrapper(native)
            is VideoTrack -> ScreenShareTracks(native)
            else -> ConsumerTrack(native)
        }
    }
}

/** An audio track, with the source it was made from when it is local. */
class AudioTrackWrapper(override val native: AudioTrack, val audioSource: AudioSource? = null) : ConsumerTrack(native)

/**
 * A video track (camera or screen), with the capturer that feeds it when it is local; the capture
 * runs from the track's creation until it is stopped, and again once it is started.
 */
class ScreenShareTracks(override val native: VideoTrack, val capturer: BaseVideoCapturer? = null) : ConsumerTrack(native) {

    init {
        capturer?.startCapture2()
    }

    /** Switches a camera track to camera [deviceId], or to the other facing when it is null. */
    suspend fun switchTo(deviceId: String?) {
        val camera = capturer as? VideoSourceCapturer ?: throw IllegalStateException("not a camera track")
        camera.switchTo(deviceId)
    }

    override fun start() {
        val wasEnded = readyState == TrackState.Ended
        super.start()
        if (wasEnded) capturer?.startCapture2()
    }

    override fun stop() {
        if (readyState == TrackState.Ended) return
        capturer?.stopCapture2()
        super.stop()
    }
}
