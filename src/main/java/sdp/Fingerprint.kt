/*
 * Serializable pair of type and hash strings, both required, so decoding JSON that lacks either
 * key throws.
 */
package sdp

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@OptIn(ExperimentalSerializationApi::class)
@Serializable
class Fingerprint(
    @JsonNames("type") val type: String,
    @JsonNames("hash") val hash: String
) {
    companion object
}
