// Stand-in for WebRTC's SurfaceViewRenderer and RendererCommon (org.webrtc, here io.webrtc): a
// SurfaceView that takes frames as a VideoSink and keeps the size of the last one; with no GL it
// draws nothing.
package io.webrtc

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

class SurfaceViewRenderer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SurfaceView(context, attrs), VideoSink {
    private var eglContext: EglBase.Context? = null
    private var events: RendererCommon.RendererEvents? = null
    private var scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED
    private var mirror = false
    /** The size of the last frame drawn, 0 before the first. */
    var frameWidth = 0
        private set
    var frameHeight = 0
        private set

    fun init(sharedContext: EglBase.Context?, rendererEvents: RendererCommon.RendererEvents?) {
        eglContext = sharedContext
        events = rendererEvents
    }

    fun release() {
        eglContext = null
        events = null
    }

    fun setScalingType(scalingType: RendererCommon.ScalingType) {
        this.scalingType = scalingType
    }

    fun setMirror(mirror: Boolean) {
        this.mirror = mirror
    }

    override fun onFrame(frame: VideoFrame?) {
        if (frame == null || eglContext == null) return
        val first = frameWidth == 0
        if (frame.rotatedWidth != frameWidth || frame.rotatedHeight != frameHeight) {
            frameWidth = frame.rotatedWidth
            frameHeight = frame.rotatedHeight
            events?.onFrameResolutionChanged(frame.buffer.width, frame.buffer.height, frame.rotation)
        }
        if (first) events?.onFirstFrameRendered()
    }
}

object RendererCommon {
    enum class ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }

    interface RendererEvents {
        fun onFirstFrameRendered()
        fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int)
    }
}
