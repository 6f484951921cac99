/*
 * Private chat permission flags. Each flag defaults to null, so keys missing from the JSON decode
 * as null rather than false.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatPrivatePermissions(
  @SerialName("can_send")
  val canSend: Boolean? = null,
  @SerialName("can_receive")
  val canReceive: Boolean? = null,
  val text: Boolean? = null,
  val files: Boolean? = null,
)
