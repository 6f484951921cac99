// Stand-in for WebRTC's VideoFrame and its buffers (org.webrtc, here io.webrtc).
package io.webrtc

import java.nio.ByteBuffer

class VideoFrame(val buffer: Buffer, val rotation: Int, val timestampNs: Long) {
    interface Buffer {
        val width: Int
        val height: Int

        fun toI420(): I420Buffer?
        fun retain()
        fun release()
    }

    interface I420Buffer : Buffer {
        val dataY: ByteBuffer
        val dataU: ByteBuffer
        val dataV: ByteBuffer
        val strideY: Int
        val strideU: Int
        val strideV: Int
    }

    interface TextureBuffer : Buffer {
        enum class Type { OES, RGB }

        val type: Type
        val textureId: Int
    }

    /** Width after rotation. */
    val rotatedWidth: Int get() = if (rotation % 180 == 0) buffer.width else buffer.height

    /** Height after rotation. */
    val rotatedHeight: Int get() = if (rotation % 180 == 0) buffer.height else buffer.width

    fun retain() = buffer.retain()

    fun release() = buffer.release()
}

/** Takes frames; like the Java API's, the frame may be null (then nothing is taken). */
fun interface VideoSink {
    fun onFrame(frame: VideoFrame?)
}

interface CapturerObserver {
    fun onCapturerStarted(success: Boolean)
    fun onCapturerStopped()
    fun onFrameCaptured(frame: VideoFrame?)
}

/** Sits between a capturer and its source's tracks and hands frames on to its sink. */
interface VideoProcessor : CapturerObserver {
    fun setSink(sink: VideoSink?)
}

class Size(@JvmField val width: Int, @JvmField val height: Int) {
    override fun toString(): String = "${width}x$height"
}
