/*
 * Holds private-chat permission flags from JSON, mapping the can_send and can_receive keys onto
 * camelCase properties.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PrivateChatPreset(
    @SerialName("can_send") val canSend: Boolean,
    @SerialName("can_receive") val canReceive: Boolean,
    val text: Boolean,
    val files: Boolean,
)
