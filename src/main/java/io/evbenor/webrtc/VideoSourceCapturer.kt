package io.evbenor.webrtc

import io.webrtc.Camera2Enumerator
import io.webrtc.CameraVideoCapturer
import io.webrtc.Size
import io.webrtc.VideoCapturer
import io.webrtc.VideoSource
import rtc.encoding.CameraFacing
import rtc.encoding.VideoConfig
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Captures a camera into [videoSource]: the one [config] names by id, else the first facing the
 * way it asks, else the first camera.
 */
class VideoSourceCapturer(private val config: VideoConfig, videoSource: VideoSource) : BaseVideoCapturer(videoSource) {
    private val enumerator = Camera2Enumerator(ApplicationContextHolder.ContextAccessor.getApplicationContext())
    /** The camera being captured, once the capturer is made. */
    var deviceName: String? = null
        private set

    override fun createCapturer(): VideoCapturer {
        val names = enumerator.deviceNames
        val name = config.deviceId?.takeIf { it in names }
            ?: names.firstOrNull { config.facing == null || facing(it) == config.facing }
            ?: names.firstOrNull()
            ?: throw CameraNotFoundException("Camera not found. $config")
        deviceName = name
        return enumerator.createCapturer(name, null)
    }

    override fun getFrameRate(): Int = config.frameRate ?: DEFAULT_FRAME_RATE

    override fun getResolution(): Size = Size(config.width ?: DEFAULT_WIDTH, config.height ?: DEFAULT_HEIGHT)

    /** Switches to camera [deviceId], or to the next camera facing the other way when it is null. */
    suspend fun switchTo(deviceId: String?) {
        val current = deviceName
        val name = deviceId ?: enumerator.deviceNames.firstOrNull { it != current && facing(it) != current?.let(::facing) }
            ?: throw CameraNotFoundException("No other camera to switch to")
        suspendCoroutine { cont ->
            (getCapturer() as CameraVideoCapturer).switchCamera(object : CameraVideoCapturer.CameraSwitchHandler {
                override fun onCameraSwitchDone(isFrontCamera: Boolean) {
                    deviceName = name
                    cont.resume(Unit)
                }

                override fun onCameraSwitchError(error: String) = cont.resumeWithException(CameraNotFoundException(error))
            }, name)
        }
    }

    private fun facing(name: String): CameraFacing? = when {
        enumerator.isFrontFacing(name) -> CameraFacing.User
        enumerator.isBackFacing(name) -> CameraFacing.Environment
        else -> null
    }

    private companion object {
        const val DEFAULT_WIDTH = 1280
        const val DEFAULT_HEIGHT = 720
        const val DEFAULT_FRAME_RATE = 30
    }
}
