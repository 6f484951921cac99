// Stand-in for WebRTC's TextureBufferImpl, YuvConverter and JavaI420Buffer (org.webrtc, here
// io.webrtc): a frame buffer backed by a GL texture and its conversion to I420. With no GL here
// the texture cannot be read back, so the conversion gives a black I420 buffer of its size.
package io.webrtc

import android.graphics.Matrix
import android.os.Handler
import java.nio.ByteBuffer

class TextureBufferImpl(
    override val width: Int,
    override val height: Int,
    override val type: VideoFrame.TextureBuffer.Type,
    override val textureId: Int,
    val transformMatrix: Matrix,
    private val toI420Handler: Handler,
    private val yuvConverter: YuvConverter,
    private val releaseCallback: Runnable?,
) : VideoFrame.TextureBuffer {
    private var refCount = 1

    override fun toI420(): VideoFrame.I420Buffer = yuvConverter.convert(this)

    @Synchronized
    override fun retain() {
        refCount++
    }

    @Synchronized
    override fun release() {
        if (--refCount == 0) releaseCallback?.run()
    }
}

class YuvConverter {
    fun convert(buffer: VideoFrame.TextureBuffer): VideoFrame.I420Buffer = JavaI420Buffer.allocate(buffer.width, buffer.height)

    fun release() {}
}

class JavaI420Buffer private constructor(
    override val width: Int,
    override val height: Int,
    override val dataY: ByteBuffer,
    override val dataU: ByteBuffer,
    override val dataV: ByteBuffer,
) : VideoFrame.I420Buffer {
    override val strideY: Int get() = width
    override val strideU: Int get() = (width + 1) / 2
    override val strideV: Int get() = (width + 1) / 2

    override fun toI420(): VideoFrame.I420Buffer = this

    override fun retain() {}

    override fun release() {}

    companion object {
        /** A black frame: Y at 16, U and V at 128. */
        @JvmStatic
        fun allocate(width: Int, height: Int): JavaI420Buffer {
            val chroma = ((width + 1) / 2) * ((height + 1) / 2)
            fun plane(size: Int, value: Int) = ByteBuffer.wrap(ByteArray(size) { value.toByte() })
            return JavaI420Buffer(width, height, plane(width * height, 16), plane(chroma, 128), plane(chroma, 128))
        }
    }
}
