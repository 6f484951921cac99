/*
 * Serializable header-extension parameters with every field defaulting to null; the extension
 * number uses the JSON key "id" while the property is extensionId.
 */
package media.rtp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
class RtpHeaderExtensionParameters(
    @JsonNames("uri") val uri:String?=null,
    @SerialName("id") @JsonNames("id") val extensionId: Int?=null,
    @JsonNames("encrypt") var encrypted: Boolean?=null,
    @JsonNames("parameters") val parameters: String?=null
)
