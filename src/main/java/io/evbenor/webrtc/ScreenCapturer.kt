package io.evbenor.webrtc

import android.content.Intent
import android.media.projection.MediaProjection
import io.webrtc.ScreenCapturerAndroid
import io.webrtc.Size
import io.webrtc.VideoCapturer
import io.webrtc.VideoSource

/**
 * Captures the screen into [videoSource] through the MediaProjection that the capture permission
 * result [mediaProjectionPermissionResultData] grants, at the display's size.
 */
class ScreenCapturer(
    videoSource: VideoSource,
    private val mediaProjectionPermissionResultData: Intent,
) : BaseVideoCapturer(videoSource) {
    override fun createCapturer(): VideoCapturer =
        ScreenCapturerAndroid(mediaProjectionPermissionResultData, object : MediaProjection.Callback() {})

    override fun getFrameRate(): Int = FRAME_RATE

    override fun getResolution(): Size {
        val metrics = ApplicationContextHolder.ContextAccessor.getApplicationContext().resources.displayMetrics
        return Size(metrics.widthPixels, metrics.heightPixels)
    }

    private companion object {
        const val FRAME_RATE = 30
    }
}
