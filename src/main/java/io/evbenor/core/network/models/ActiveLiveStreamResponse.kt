/*
 * Serializable wrapper that holds a LiveStreamData under the JSON key data.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class ActiveLiveStreamResponse(
  val data: LiveStreamData,
)
