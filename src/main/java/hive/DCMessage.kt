package hive

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive

/**
 * Serializable envelope: a type string plus JSON values keyed by name.
 */
@Serializable
internal class DCMessage(
  val type: String,
  val payload: Map<String, JsonPrimitive>
)
