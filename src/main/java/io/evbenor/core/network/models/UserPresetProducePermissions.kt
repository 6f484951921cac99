/*
 * Nests video and screenshare permission objects beside a nullable audio flag; absent fields
 * decode to null.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
public data class UserPresetProducePermissions(
  public val video: UserPresetVideoPermissions? = null,
  public val audio: Boolean? = null,
  public val screenshare: UserPresetScreenSharePermissions? = null,
)
