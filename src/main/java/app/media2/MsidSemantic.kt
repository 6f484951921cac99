/*
 * Serializable pair of semantic and token strings. @Required makes decoding fail if either key is
 * missing, despite the defaults.
 */
package app.media2

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
@SerialName("io.evbenor.media.MsidSemantic")
class MsidSemantic(@Required @JsonNames("semantic") val semantic: String = "WMS",@Required @JsonNames("token") val token: String = "*")
