/*
 * Serializable text chunk tagged with an id, an index and a total count.
 */
package hive

import kotlinx.serialization.Serializable

@Serializable
internal class DCMessageChunked(
  val id: String,
  val count: Int,
  val chunkIndex: Int,
  val chunk: String
)
