package outbound

import kotlinx.serialization.Serializable

/** A transport's DTLS role and fingerprints, as the room node sends them and CONNECT_WEB_RTC_TRANSPORT takes them. */
@Serializable
data class DtlsConnectPayload(
    val role: String? = null,
    val fingerprints: List<DtlsFingerprintPayload>? = null,
)

@Serializable
data class DtlsFingerprintPayload(val algorithm: String? = null, val value: String? = null)

typealias ConnectRequest = DtlsConnectPayload
typealias FingerprintInfo = DtlsFingerprintPayload
