package sdp

import kotlinx.serialization.Serializable

/** An a=ssrc-group line: the semantics (FID, SIM) and its SSRCs joined with spaces. */
@Serializable
class SsrcGroup(
    val semantics: String,
    val ssrcs: String,
)
