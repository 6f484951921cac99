package rtc.encoding

/** A value a track must have (mandatory) or should have (optional). */
class ValueConstraint<T>(val mandatory: T? = null, val optional: T? = null)

/** Which way a camera faces: towards the user or away from them. */
enum class CameraFacing { User, Environment }

/** What one local track is asked for: the camera by id or facing, or the audio processing. */
data class VideoConfig(
    val deviceId: String? = null,
    val facing: CameraFacing? = null,
    val echoCancellation: ValueConstraint<Boolean>? = null,
    val autoGainControl: ValueConstraint<Boolean>? = null,
    val noiseSuppression: ValueConstraint<Boolean>? = null,
    val frameRate: Int? = null,
    val width: Int? = null,
    val height: Int? = null,
    val bitrate: Int? = null,
)

/** A number a track is asked for (frame rate, bitrate): [exact] when set, else the device's own. */
class NumberConstraint(var exact: Int? = null)

/** The frame size a camera track is asked for; an unset side is the device's own. */
class SizeConstraint(var width: Int? = null, var height: Int? = null)

/** The audio and video a local stream is asked for; a null kind is left out. */
data class LocalStreamConfig(val audio: VideoConfig? = null, val video: VideoConfig? = null)

/** Sets the constraints of one track. */
class VideoSetter(payload: VideoConfig) {
    var payload: VideoConfig = payload
        private set

    fun setFacing(facing: CameraFacing) {
        payload = payload.copy(facing = facing)
    }

    fun setFacingMode(facing: CameraFacing) = setFacing(facing)

    fun frameRate(build: NumberConstraint.() -> Unit) {
        payload = payload.copy(frameRate = NumberConstraint().apply(build).exact)
    }

    fun resolution(build: SizeConstraint.() -> Unit) {
        val size = SizeConstraint().apply(build)
        payload = payload.copy(width = size.width, height = size.height)
    }

    fun bitrate(build: NumberConstraint.() -> Unit) {
        payload = payload.copy(bitrate = NumberConstraint().apply(build).exact)
    }
}

/** The default constraints of a track kind: none beyond asking for it. */
object VideoConfigDsl {
    operator fun invoke(setter: VideoSetter) = Unit
}

/** Builds what a local stream is asked for (getUserMedia). */
class LocalStreamBuilder {
    var config = LocalStreamConfig()

    var params: LocalStreamConfig
        get() = config
        set(value) {
            config = value
        }

    /** Asks for audio, with the constraints [setter] sets. */
    fun configureAudio(setter: VideoSetter.() -> Unit) {
        val builder = VideoSetter(config.audio ?: VideoConfig())
        builder.setter()
        config = config.copy(audio = builder.payload)
    }

    /** Asks for video, with the constraints [setter] sets. */
    fun configureVideo(setter: VideoSetter.() -> Unit) {
        val builder = VideoSetter(config.video ?: VideoConfig())
        builder.setter()
        config = config.copy(video = builder.payload)
    }
}

/** A camera or microphone of the device. */
class DeviceOption(val id: String, val label: String)

class CameraPermissionException : Exception("Camera permission not granted")

class MicrophonePermissionException : Exception("Microphone permission not granted")

/** The names the capture code gives these types. */
typealias UserMediaRequest = LocalStreamBuilder
typealias VideoConfigSetter = VideoSetter
typealias VideoScope = VideoSetter
typealias FacingMode = CameraFacing
typealias LocalAudioStream = AudioTrackWrapper
