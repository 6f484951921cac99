/*
 * Feeds camera frames either straight to the sink or through the video middlewares. With
 * middlewares registered, each frame is converted from NV21 to a 4-byte-per-pixel bitmap, rotated
 * upright and wrapped in a PayloadType43, and then each middleware's result replaces it in turn.
 * The final result is posted with the original frame to the texture helper's handler thread.
 * Without middlewares, the frame is recorded in latestFrame and forwarded on the capture thread.
 */
package app.media

import android.graphics.Bitmap
import android.graphics.Matrix
import io.evbenor.webrtc.SurfaceHolder
import io.github.zncmn.libyuv.Yuv
import io.webrtc.VideoFrame
import io.webrtc.VideoProcessor
import io.webrtc.VideoSink
import java.nio.ByteBuffer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking

/**
 * Runs captured frames through the registered video middlewares on the texture helper's thread;
 * without middlewares frames go straight to the sink.
 */
class CapturedFrameProcessor(
    val surfaceHolder: SurfaceHolder,
    val latestFrame: Ref.ObjectRef<VideoFrame?>
) : VideoProcessor {
    /**
     * Renames the JVM setter so that the property's own setter does not clash with the setSink
     * override.
     */
    @set:JvmName("assignSink")
    var sink: VideoSink? = null

    override fun onFrameCaptured(frame: VideoFrame?) {
        val dropFrame = Ref.BooleanRef()
        // Asserted non-null for every frame, including the pass-through path, so a missing texture
        // helper throws here.
        val helper = surfaceHolder.textureHelper!!
        // Blocks the capture thread until the registry lock is acquired.
        if (runBlocking { VideoMiddlewaresLoader.getVideoMiddlewares() }.isNotEmpty()) {
            val timestampNS = frame!!.timestampNs
            val videoFrameData = VideoFrameData(frame)
            val bitmap: Bitmap?
            if (videoFrameData.data != null) {
                val data = videoFrameData.data

                // ABGR output needs 4 bytes per pixel: a 640x480 frame takes 1,228,800 bytes.
                val yuv = ByteArray(videoFrameData.width * videoFrameData.height * 4)
                Yuv.nv21ToAbgr(data!!, yuv, videoFrameData.width, videoFrameData.height)

                val src =
                    Bitmap.createBitmap(
                        videoFrameData.width,
                        videoFrameData.height,
                        Bitmap.Config.ARGB_8888
                    )
                src.copyPixelsFromBuffer(ByteBuffer.wrap(yuv))
                var modifiedBitmap = src
                // Negative rotations map to their positive equivalents: -90 becomes 270. Any other
                // value, including 0, leaves the bitmap unrotated.
                val rotationDegrees: Float? = when (videoFrameData.rotation) {
                    90, -270 -> 90f
                    180, -180 -> 180f
                    270, -90 -> 270f
                    else -> null
                }

                if (rotationDegrees != null) {
                    val matrix = Matrix().apply { postRotate(rotationDegrees) }
                    // For 90 or 270 degrees, the new bitmap swaps width and height: 640x480
                    // becomes 480x640.
                    modifiedBitmap = Bitmap.createBitmap(
                        src,
                        0,
                        0,
                        src.width,
                        src.height,
                        matrix,
                        true
                    )
                }
                bitmap = modifiedBitmap
            } else {
                bitmap = null
            }
            // A frame that cannot be read for the middlewares is dropped, as one they yield nothing for.
            if (bitmap == null) {
                return
            }
            val height = bitmap.height
            // The shared static size is set before construction, from the rotated bitmap, so it
            // reads 480x640 in the example above.
            PayloadType43.width = bitmap.width
            PayloadType43.height = height
            val byteBuffer = ByteBuffer.allocate(bitmap.byteCount)
            bitmap.copyPixelsToBuffer(byteBuffer)
            val array = byteBuffer.array()
            val media = PayloadType43(array)
            val mediaRef = Ref.ObjectRef<PayloadType43>().apply {
                element = media
            }
            // Stops at the first middleware that yields no frame and leaves the result empty.
            for (middleware in runBlocking { VideoMiddlewaresLoader.getVideoMiddlewares() }) {
                mediaRef.element = middleware.process()
                if (mediaRef.element == null) {
                    break
                }
            }
            // The refs are passed rather than their values, so the posted task reads mediaRef
            // after the loop has finished with it.
            helper.handler.post(
                PayloadType15(
                    mediaRef,
                    dropFrame,
                    latestFrame,
                    frame,
                    helper,
                    this
                )
            )
        } else {
            // The frame is stored before forwarding so that latestFrame always holds the last
            // frame that passed through.
            latestFrame.element = frame
            if (!dropFrame.element) {
                sink?.onFrame(frame)
            }
        }
    }

    override fun setSink(sink: VideoSink?) {
        this.sink = sink
    }

    override fun onCapturerStarted(success: Boolean) {}

    override fun onCapturerStopped() {}
}
