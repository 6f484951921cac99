/*
 * Waiting-room flags from the is_enabled and enable_preview keys, both nullable and defaulting to
 * null, and kept mutable after decoding.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserPresetWaitingRoomTheme(
    @SerialName("is_enabled")
    var isEnabled: Boolean? = null,
    @SerialName("enable_preview")
    var enablePreview: Boolean? = null
)
