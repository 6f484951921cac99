/*
 * Serializable SDP entry with reg and format strings, its fields, and optional name and push
 * values.
 */
package sdp2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.media.utils.sdp.SDPObject")
data class SDPObject(
    val name: String? = null,
    val reg: String,
    val format: String,
    val fields: List<Field>,
    val push: String? = null
)
