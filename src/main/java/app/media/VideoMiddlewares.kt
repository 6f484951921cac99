package app.media

import io.webrtc.VideoFrame
import kotlinx.coroutines.sync.Mutex

/** One step that camera frames go through before they are sent: returns the frame to send, or null to drop it. */
fun interface LogEntry {
    fun process(): MiddlewareFrame?
}

/** The video middlewares camera frames go through, in order; read and changed under [mutex]. */
object VideoMiddlewareRegistry {
    val mutex = Mutex()
    val middlewares: MutableList<LogEntry> = mutableListOf()
}

/**
 * The pixels of a frame for the middlewares, as ARGB_8888 bytes; the size of the frame being
 * processed is kept on the companion, set for each frame.
 */
class MiddlewareFrame(val data: ByteArray) {
    val width: Int = Companion.width
    val height: Int = Companion.height

    companion object {
        var width: Int = 0
        var height: Int = 0
    }
}

/** A captured frame as NV21 bytes ([data]: the Y plane, then V and U interleaved), with its size and rotation. */
class VideoFrameData(frame: VideoFrame) {
    val width: Int = frame.buffer.width
    val height: Int = frame.buffer.height
    val rotation: Int = frame.rotation
    val data: ByteArray?

    init {
        val i420 = frame.buffer.toI420()
        data = i420?.let { buffer ->
            val nv21 = ByteArray(width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2))
            for (row in 0 until height) for (col in 0 until width) {
                nv21[row * width + col] = buffer.dataY.get(row * buffer.strideY + col)
            }
            var out = width * height
            for (row in 0 until (height + 1) / 2) for (col in 0 until (width + 1) / 2) {
                nv21[out++] = buffer.dataV.get(row * buffer.strideV + col)
                nv21[out++] = buffer.dataU.get(row * buffer.strideU + col)
            }
            buffer.release()
            nv21
        }
    }
}

typealias PayloadType43 = MiddlewareFrame
typealias PayloadType15 = VideoFrameRenderTask
