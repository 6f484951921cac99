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
)

/** The audio and video a local stream is asked for; a null kind is left out. */
data class LocalStreamConfig(val audio: VideoConfig? = null, val video: VideoConfig? = null)

/** Sets the constraints of one track. */
class VideoSetter(payload: VideoConfig) {
    var payload: VideoConfig = payload
        private set

    fun setFacing(facing: CameraFacing) {
        payload = payload.copy(facing = facing)
    }
}

/** Builds what a local stream is asked for (getUserMedia). */
class LocalStreamBuilder {
    var config = LocalStreamConfig()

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
