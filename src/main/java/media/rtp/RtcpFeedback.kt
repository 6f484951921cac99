/*
 * Serializable holder for one RTCP feedback entry; type defaults to null and parameter to an empty
 * string.
 */
package media.rtp

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
class RtcpFeedback(
    @JsonNames("type") val type: String? = null,
    @JsonNames("parameter") var parameter: String? = ""
)
