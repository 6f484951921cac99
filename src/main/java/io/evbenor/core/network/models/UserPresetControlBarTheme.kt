/*
 * Serializable control bar setting with an on/off flag and optional per-element switches.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so keys missing from the input still decode.
 */
@Serializable
data class UserPresetControlBarTheme(
    @SerialName("is_enabled")
    var isEnabled: Boolean? = null,
    var elements: UserPresetControlBarThemeElements? = null,
)
