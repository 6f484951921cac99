/*
 * Reports mediaType as the type and byteString.d() as the length, and writes by passing the whole
 * byteString to the sink's H method in one call.
 */
package app.body

import app.body.a0_2
import app.body.t_2
import java.io.IOException
import pg.e_2
import pg.g_2

/**
 * Streams `byteString` directly to the sink.
 */
class ByteStringBody(
    @JvmField val mediaType: t_2,
    @JvmField val byteString: g_2,
) : a0_2() {

    override fun contentLength(): Long {
        return byteString.d()
    }

    override fun contentType(): t_2 {
        return mediaType
    }

    @Throws(IOException::class)
    override fun writeTo(sink: e_2) {
        sink.H(byteString)
    }
}
