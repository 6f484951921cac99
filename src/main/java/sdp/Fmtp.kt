/*
 * Serializable record pairing a required integer payload with a required config string.
 */
package sdp

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * config is a var, so it can still be changed after decoding.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
class Fmtp (
    @JsonNames("paylaod")
    val payload: Int,
    @JsonNames("config")
    var config: String,
) {
    companion object {
    }
}
