/*
 * Holds a user preset's design tokens for kotlinx serialization, mapping snake_case JSON keys to
 * camelCase properties.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so every key must be present when decoding.
 */
@Serializable
data class UserPresetDesignToken(
    @SerialName("border_radius")
    val borderRadius: BorderRadiusType,
    @SerialName("border_width")
    val borderWidth: BorderWidthType,
    @SerialName("spacing_base")
    val spacingBase: Int,
    val theme: String,
    val colors: UserPresetDesignColors,
)
