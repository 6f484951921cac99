package sdp

import kotlinx.serialization.Serializable

/** An a=ssrc line: the SSRC, and an attribute (cname, msid) with its value. */
@Serializable
class Ssrc(
    val id: Long,
    val attribute: String? = null,
    val value: String = "",
)
