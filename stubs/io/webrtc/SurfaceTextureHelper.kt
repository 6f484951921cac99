// Stand-in for WebRTC's SurfaceTextureHelper (org.webrtc, here io.webrtc): a named thread with a
// Handler that capturers post their work to.
package io.webrtc

import android.os.Handler
import android.os.HandlerThread

class SurfaceTextureHelper private constructor(private val thread: HandlerThread) {
    val handler: Handler = Handler(thread.looper)
    private var listener: VideoSink? = null

    /** Frames rendered to the helper's texture go to [sink]. */
    fun startListening(sink: VideoSink) {
        listener = sink
    }

    fun stopListening() {
        listener = null
    }

    fun dispose() {
        stopListening()
        thread.quitSafely()
    }

    companion object {
        @JvmStatic
        fun create(threadName: String, sharedContext: EglBase.Context?): SurfaceTextureHelper {
            val thread = HandlerThread(threadName)
            thread.start()
            return SurfaceTextureHelper(thread)
        }
    }
}
