/*
 * Serializable SDP bandwidth entry pairing a type string with an integer limit.
 */
package sdp

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class Bandwidth(
    @JsonNames("type")
    val type: String,
    @JsonNames("limit")
    val limit: Int
)
