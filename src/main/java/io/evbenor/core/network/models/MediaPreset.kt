/*
 * Carries the can_produce value as a string; decoding requires the key.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MediaPreset(@SerialName("can_produce") val canProduce: String)
