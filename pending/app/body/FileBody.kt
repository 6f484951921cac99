/*
 * Reports mediaType and file.length(), read anew on each call, and writes by opening a fresh
 * FileInputStream on file, wrapping it in n_2 and handing it to sink.j0 inside use, which closes
 * the wrapper even if j0 throws.
 */
package app.body

import app.body.a0_2
import app.body.t_2
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import pg.e_2
import pg.n_2

/**
 * Streams file directly to the sink.
 */
class FileBody(
    @JvmField val file: File,
    @JvmField val mediaType: t_2,
) : a0_2() {

    override fun contentLength(): Long {
        return file.length()
    }

    override fun contentType(): t_2 {
        return mediaType
    }

    @Throws(IOException::class)
    override fun writeTo(sink: e_2) {
        n_2(FileInputStream(file), pg.a0_2.d).use(sink::j0)
    }
}
