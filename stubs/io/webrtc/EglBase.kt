// Stand-in for WebRTC's EglBase (org.webrtc, here io.webrtc). There is no GL here: a context is a
// token that renderers and codec factories are given.
package io.webrtc

interface EglBase {
    interface Context

    val eglBaseContext: Context

    fun release()

    companion object {
        @JvmStatic
        fun create(): EglBase = object : EglBase {
            private var released = false
            override val eglBaseContext: Context = object : Context {}
            override fun release() {
                released = true
            }
        }
    }
}
