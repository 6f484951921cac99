/*
 * Turns a middleware-provided ARGB_8888 pixel buffer into a WebRTC I420 video frame and hands it
 * to the processor's sink. run reads the shared middlewareFrame holder, uploads its bytes to a GL
 * texture, converts that texture to I420 and stores the result in newFrame. When there is no
 * middleware frame, it sets skipFrame instead. The Ref holders are shared with the caller, so the
 * results land there, and the GL calls need a current GL context on the thread that runs this.
 */
package app.media

import android.graphics.Bitmap
import android.graphics.Matrix
import android.opengl.GLES20
import android.opengl.GLUtils
import io.webrtc.SurfaceTextureHelper
import io.webrtc.TextureBufferImpl
import io.webrtc.VideoFrame
import io.webrtc.YuvConverter
import java.nio.ByteBuffer
import kotlin.jvm.internal.Ref

class VideoFrameRenderTask(
    private val middlewareFrame: Ref.ObjectRef<MiddlewareFrame>,
    private val skipFrame: Ref.BooleanRef,
    private val newFrame: Ref.ObjectRef<VideoFrame?>,
    private val frame: VideoFrame,
    private val textureHelper: SurfaceTextureHelper,
    private val processor: CapturedFrameProcessor
) : Runnable {
    override fun run() {
        val frameData = middlewareFrame.element
        if (frameData != null) {

            val frameWidth = frameData.width
            val frameHeight = frameData.height
            val bitmap = Bitmap.createBitmap(
                frameWidth,
                frameHeight, Bitmap.Config.ARGB_8888
            )
            // The byte array must hold at least width*height*4 bytes, for example 1,228,800 for
            // 640x480, or copyPixelsFromBuffer throws.
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frameData.data))
            // The source frame's timestamp is reused so the new frame keeps the capture timing.
            val capturedVideoFrameTimestampNS = frame.timestampNs.toLong()
            // Create a YuvConvetor.
            val yuvConverter = YuvConverter()
            // A VideoFrame.I420Buffer is not malleable to changing the image content,
            // therefore we first create a texture buffer from our bitmap, and then
            // transform the buffer to a VideoFrame.I420Buffer.
            val textureId = IntArray(1)
            GLES20.glGenTextures(1, textureId, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0])
            // Mirror the image horizontally.
            val transformMatrix = Matrix()
            transformMatrix.setScale(-1f, 1f)
            val newBuffer = TextureBufferImpl(
                bitmap.width,
                bitmap.height,
                VideoFrame.TextureBuffer.Type.RGB,
                textureId[0],
                transformMatrix,
                textureHelper.handler,
                yuvConverter,  /* releaseCallback= */null
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_NEAREST
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_NEAREST
            )
            // The bitmap must be uploaded to the bound texture before toI420 reads that texture
            // through the converter.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D,  /* level= */0, bitmap,  /* border= */0)
            val buffer = newBuffer.toI420()
            // Once the I420 copy exists, the texture buffer, the converter and the GL texture are
            // no longer needed, so they are freed.
            newBuffer.release()
            yuvConverter.release()
            GLES20.glDeleteTextures(1, textureId, 0)
            newFrame.element = VideoFrame(
                buffer,  /* rotation= */ 180,
                capturedVideoFrameTimestampNS
            )
        } else {
            skipFrame.element = true
        }
        // The sink receives newFrame only while skipFrame is false, and a null sink is skipped.
        if (!skipFrame.element) {
            // Notify the listener that a new frame has been created.
            processor.sink?.onFrame(newFrame.element)
        }

    }
}
