package hive

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Serializable envelope: a type string plus raw JSON values keyed by name.
 */
@Serializable
internal class DCMessage(
  val type: String,
  val payload: Map<String, JsonElement>
)
