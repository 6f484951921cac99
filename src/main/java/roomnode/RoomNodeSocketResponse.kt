/*
 * Serializable socket message holding a type string and a raw JSON object payload.
 */
package roomnode

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
@SerialName("io.evbenor.core.plugins.roomnode.RoomNodeSocketResponse")
internal data class RoomNodeSocketResponse(
    val type: String,

    val payload: JsonObject,
)
