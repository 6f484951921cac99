/*
 * Serializable container mapping each string key to a list of SDPObject entries.
 */
package sdp2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.media.utils.sdp.SDPWrapper")
data class SDPWrapper(
    val data: Map<String, List<SDPObject>>
)
