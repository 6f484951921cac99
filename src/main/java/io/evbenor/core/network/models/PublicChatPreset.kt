/*
 * Holds public-chat permission flags from JSON; unlike the private preset, it has no receive flag.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PublicChatPreset(
    @SerialName("can_send") val canSend: Boolean,
    val text: Boolean,
    val files: Boolean,
)
