// Stand-in for WebRTC's ScreenCapturerAndroid (org.webrtc, here io.webrtc): a capturer of the
// screen through the MediaProjection that the permission result grants. With no display to
// record here, it reports start and stop and captures no frames.
package io.webrtc

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection

class ScreenCapturerAndroid(
    private val mediaProjectionPermissionResultData: Intent,
    private val mediaProjectionCallback: MediaProjection.Callback,
) : VideoCapturer {
    private var observer: CapturerObserver? = null
    private var capturing = false

    override val isScreencast: Boolean get() = true

    override fun initialize(surfaceTextureHelper: SurfaceTextureHelper?, context: Context?, observer: CapturerObserver?) {
        this.observer = observer
    }

    override fun startCapture(width: Int, height: Int, framerate: Int) {
        capturing = true
        observer?.onCapturerStarted(true)
    }

    override fun stopCapture() {
        if (!capturing) return
        capturing = false
        observer?.onCapturerStopped()
        mediaProjectionCallback.onStop()
    }

    override fun changeCaptureFormat(width: Int, height: Int, framerate: Int) {}

    override fun dispose() {
        stopCapture()
    }
}
