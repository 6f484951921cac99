// Stand-in for libyuv-android's Yuv (io.github.zncmn.libyuv, a JNI library not on Maven Central):
// the NV21 to ABGR conversion, done in Kotlin with the BT.601 video-range coefficients libyuv uses.
package io.github.zncmn.libyuv

object Yuv {
    /**
     * Converts [src] (NV21: a full Y plane, then interleaved V and U at half resolution) into [dst]
     * as libyuv's ABGR, which is R, G, B, A in memory order.
     */
    @JvmStatic
    fun nv21ToAbgr(src: ByteArray, dst: ByteArray, width: Int, height: Int) {
        val frameSize = width * height
        for (row in 0 until height) {
            val uvRow = frameSize + (row shr 1) * ((width + 1) and 1.inv())
            for (col in 0 until width) {
                val y = (src[row * width + col].toInt() and 0xff) - 16
                val uv = uvRow + (col and 1.inv())
                val v = (src[uv].toInt() and 0xff) - 128
                val u = (src[uv + 1].toInt() and 0xff) - 128
                val c = 1192 * maxOf(y, 0)
                val out = (row * width + col) * 4
                dst[out] = clamp((c + 1634 * v) shr 10)
                dst[out + 1] = clamp((c - 833 * v - 400 * u) shr 10)
                dst[out + 2] = clamp((c + 2066 * u) shr 10)
                dst[out + 3] = 0xff.toByte()
            }
        }
    }

    private fun clamp(value: Int): Byte = value.coerceIn(0, 255).toByte()
}
