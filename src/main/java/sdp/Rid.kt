/*
 * Serializable RTP stream id with its direction and optional params; the id is serialized under
 * the name "id".
 */
package sdp

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("io.evbenor.media.handlers.sdp.Rid")
class Rid(
    @SerialName("id") @JsonNames("id") val rid: String,
    @JsonNames("direction") val direction: String,
    @JsonNames("params") val params: String? = null,
) {
    /**
     * Builds a receive-direction rid with no params.
     */
    constructor(id: String) : this(id, "recv", null)
}
