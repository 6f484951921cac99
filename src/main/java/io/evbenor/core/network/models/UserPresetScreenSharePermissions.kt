/*
 * Holds screen-share settings that may each be absent from JSON and then stay null; the key
 * frame_rate maps to frameRate.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserPresetScreenSharePermissions(
    val allow: Boolean? = null,
    val quality: String? = null,
    @SerialName("frame_rate") val frameRate: Int? = null
)
