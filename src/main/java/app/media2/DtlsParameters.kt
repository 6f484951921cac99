/*
 * Serializable DTLS role plus fingerprints; fingerprints default to an empty list.
 */
package app.media2

import kotlinx.serialization.Serializable

@Serializable
class DtlsParameters(
    var role: DtlsRole,
    val fingerprints: List<DtlsFingerprint> = emptyList(),
)
