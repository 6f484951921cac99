/*
 * Serializable crypto entry with a numeric id, suite and config strings, and an optional
 * sessionConfig that defaults to null when absent.
 */
package sdp

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class Crypto(
    @JsonNames("id")
    val id: Int,
    @JsonNames("suite")
    val suite: String,
    @JsonNames("config")
    val config: String,
    @JsonNames("sessionConfig")
    val sessionConfig: String? = null
)
