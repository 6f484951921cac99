/*
 * Serializable model of a participant's plugin rights, plus plugin configurations keyed by string.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ParticipantPluginPreset(
    @SerialName("can_close")
    val canClose : Boolean,
    @SerialName("can_start")
    val canStart : Boolean,
    val config : Map<String, PluginConfig>,
)
