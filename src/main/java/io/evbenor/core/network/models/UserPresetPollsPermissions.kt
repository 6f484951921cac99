/*
 * Decodes poll permissions from snake_case JSON keys via kotlinx.serialization; any flag absent
 * from the payload stays null.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class UserPresetPollsPermissions(
  @SerialName("can_create")
  public val canCreate: Boolean? = null,
  @SerialName("can_vote")
  public val canVote: Boolean? = null,
  @SerialName("can_view")
  public val canView: Boolean? = null,
)
