/*
 * Serializable header-extension description whose fields are all nullable and default to null, so
 * absent keys stay unset.
 */
package media.rtp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
class RtpHeaderExtension(
    @JsonNames("kind") val kind: MediaKind?=null,
    @JsonNames("uri") var uri: String?=null,
    @JsonNames("preferredId") val preferredId: Int? = null,
    @JsonNames("preferredEncrypt") var preferredEncrypt:Boolean?=null,
    @JsonNames("direction") var direction:Direction?=null,

    @SerialName("id") @JsonNames("id") val extensionId: Int?=null,
    @JsonNames("encrypt") val encrypted :Boolean?=null
)
