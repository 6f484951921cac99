/*
 * Runs a WebRTC video capturer that subclasses build and feeds its frames into the given video
 * source. The capturer is built once, on first use, and reused after that. startCapture2 creates a
 * texture helper on the shared EGL context, initializes the capturer and starts it at the
 * subclass's resolution and frame rate. stopCapture2 undoes those steps, and a non-null helper
 * marks a running capture.
 */
package io.evbenor.webrtc

import io.webrtc.Size
import io.webrtc.SurfaceTextureHelper
import io.webrtc.VideoCapturer
import io.webrtc.VideoSource
import io.webrtc.CapturerObserver

abstract class BaseVideoCapturer(private val videoSource: VideoSource) {
    /**
     * Lazy, so createCapturer runs once, on the first getCapturer call rather than while the base
     * constructor runs.
     */
    private val capturerLazy = lazy { createCapturer() }

    var surfaceTextureHelper: SurfaceTextureHelper? = null

    val textureHelper: SurfaceTextureHelper? get() = surfaceTextureHelper

    var observer: CapturerObserver = videoSource.capturerObserver

    abstract fun createCapturer(): VideoCapturer
    abstract fun getFrameRate(): Int
    abstract fun getResolution(): Size

    fun getCapturer(): VideoCapturer {
        return capturerLazy.value
    }

    fun startCapture2() {
        // A second start without a stop in between throws.
        if (surfaceTextureHelper != null) throw IllegalStateException("Video capturer already started")
        // Needs WebRtc.initialize to have run, since eglBase throws before that.
        surfaceTextureHelper = SurfaceTextureHelper.create("VideoCapturerTextureHelper", WebRtc.eglBase.eglBaseContext)
        this.getCapturer().initialize(surfaceTextureHelper, ApplicationContextHolder.ContextAccessor.getApplicationContext(), videoSource.capturerObserver)

        val resolution = this.getResolution()
        val frameRate = this.getFrameRate()

        this.getCapturer().startCapture(resolution.width, resolution.height, frameRate)
    }

    fun stopCapture2() {
        if (surfaceTextureHelper == null) {
            return
        }
        // Capture stops before the helper it was initialized with is released.
        this.getCapturer().stopCapture()
        surfaceTextureHelper?.stopListening()
        surfaceTextureHelper?.dispose()
        // Clearing the helper lets startCapture2 run again and makes a repeated stopCapture2
        // return early.
        surfaceTextureHelper = null
    }
}

/** The capturer under the name the frame processor gives it. */
typealias SurfaceHolder = BaseVideoCapturer
