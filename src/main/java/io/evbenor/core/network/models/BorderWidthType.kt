/*
 * Border width levels, serialized as none, thin and fat rather than by constant name.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BorderWidthType {
  @SerialName("none")
  NONE,

  @SerialName("thin")
  THIN,

  @SerialName("fat")
  FAT,
}
