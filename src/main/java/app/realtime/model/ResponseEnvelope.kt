package app.realtime.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * One room-node frame: the event [type] and its [data], which travels under "payload", the key
 * the requests use too.
 */
@Serializable
class ResponseEnvelope(
    val type: String,
    @SerialName("payload") val data: JsonElement? = null,
)
