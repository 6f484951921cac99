/*
 * Reports mediaType and byteCount as the type and length, and writes by passing bytes, offset and
 * byteCount to the sink's write, so the stated length matches the slice handed over.
 */
package app.body

import app.body.a0_2
import app.body.t_2
import java.io.IOException
import pg.e_2

/**
 * Streams `bytes` directly to the sink.
 */
class ByteArrayBody(
    @JvmField val mediaType: t_2,
    @JvmField val bytes: ByteArray,
    @JvmField val byteCount: Int,
    @JvmField val offset: Int,
) : a0_2() {

    override fun contentLength(): Long {
        return byteCount.toLong()
    }

    override fun contentType(): t_2 {
        return mediaType
    }

    @Throws(IOException::class)
    override fun writeTo(sink: e_2) {
        sink.write(bytes, offset, byteCount)
    }
}
