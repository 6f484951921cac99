/*
 * Serializable DTLS fingerprint: hash algorithm name and value, under a fixed serial name.
 */
package app.media2

@kotlinx.serialization.Serializable
@kotlinx.serialization.SerialName("io.evbenor.media.DtlsFingerprint")
class DtlsFingerprint(
    val algorithm: String,
    val value: String,
)
