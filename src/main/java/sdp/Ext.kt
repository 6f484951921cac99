/*
 * Serializable holder of optional fields, each defaulting to null, so JSON missing any key still
 * decodes.
 */
package sdp

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * When decoding, the key encrypt-uri is also accepted for encryptUri, but encoding writes
 * encryptUri.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
class Ext(
    @JsonNames("value") val value: Int? = null,
    @JsonNames("direction") val direction: String? = null,
    @JsonNames("uri") val uri: String? = null,
    @JsonNames("config") val config: String? = null,
    @JsonNames("encrypt-uri") val encryptUri: String? = null
) {
    companion object
}
