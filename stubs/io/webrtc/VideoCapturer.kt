// Stand-in for WebRTC's VideoCapturer, CameraVideoCapturer, Camera2Enumerator and
// Camera2Capturer (org.webrtc, here io.webrtc). Cameras are listed from Android's CameraManager;
// a capturer reports start and stop to its observer and, with no camera hardware, captures no
// frames.
package io.webrtc

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager

interface VideoCapturer {
    fun initialize(surfaceTextureHelper: SurfaceTextureHelper?, context: Context?, observer: CapturerObserver?)
    fun startCapture(width: Int, height: Int, framerate: Int)
    fun stopCapture()
    fun changeCaptureFormat(width: Int, height: Int, framerate: Int)
    fun dispose()
    val isScreencast: Boolean
}

interface CameraVideoCapturer : VideoCapturer {
    interface CameraEventsHandler {
        fun onCameraError(error: String)
        fun onCameraOpening(cameraName: String)
        fun onCameraClosed()
    }

    interface CameraSwitchHandler {
        fun onCameraSwitchDone(isFrontCamera: Boolean)
        fun onCameraSwitchError(error: String)
    }

    fun switchCamera(handler: CameraSwitchHandler?, cameraName: String)
}

class Camera2Enumerator(private val context: Context) {
    private val manager: CameraManager
        get() = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    val deviceNames: Array<String>
        get() = manager.cameraIdList

    fun isFrontFacing(deviceName: String): Boolean = facing(deviceName) == CameraCharacteristics.LENS_FACING_FRONT

    fun isBackFacing(deviceName: String): Boolean = facing(deviceName) == CameraCharacteristics.LENS_FACING_BACK

    private fun facing(deviceName: String): Int? =
        manager.getCameraCharacteristics(deviceName).get(CameraCharacteristics.LENS_FACING)

    fun createCapturer(deviceName: String, eventsHandler: CameraVideoCapturer.CameraEventsHandler?): CameraVideoCapturer =
        Camera2Capturer(context, deviceName, eventsHandler, this)
}

class Camera2Capturer internal constructor(
    private val context: Context,
    private var cameraName: String,
    private val eventsHandler: CameraVideoCapturer.CameraEventsHandler?,
    private val enumerator: Camera2Enumerator,
) : CameraVideoCapturer {
    private var observer: CapturerObserver? = null
    private var capturing = false

    override val isScreencast: Boolean get() = false

    override fun initialize(surfaceTextureHelper: SurfaceTextureHelper?, context: Context?, observer: CapturerObserver?) {
        this.observer = observer
    }

    /**
     * This stub reports the start at once, on the calling thread, and delivers no frames. WebRTC's
     * capturer opens the camera on the helper's thread and reports the start to the observer
     * later.
     */
    override fun startCapture(width: Int, height: Int, framerate: Int) {
        if (cameraName !in enumerator.deviceNames) {
            eventsHandler?.onCameraError("No camera named $cameraName")
            observer?.onCapturerStarted(false)
            return
        }
        eventsHandler?.onCameraOpening(cameraName)
        capturing = true
        observer?.onCapturerStarted(true)
    }

    override fun stopCapture() {
        if (!capturing) return
        capturing = false
        observer?.onCapturerStopped()
        eventsHandler?.onCameraClosed()
    }

    /**
     * This stub does nothing here, unlike WebRTC, whose capturer restarts capture with the new
     * size and frame rate.
     */
    override fun changeCaptureFormat(width: Int, height: Int, framerate: Int) {}

    override fun switchCamera(handler: CameraVideoCapturer.CameraSwitchHandler?, cameraName: String) {
        if (cameraName !in enumerator.deviceNames) {
            handler?.onCameraSwitchError("No camera named $cameraName")
            return
        }
        this.cameraName = cameraName
        handler?.onCameraSwitchDone(enumerator.isFrontFacing(cameraName))
    }

    override fun dispose() {
        stopCapture()
    }
}
