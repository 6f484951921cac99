/*
 * Decodes a preset's colors: brand and background as string maps, the others as single strings.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any key is missing.
 */
@Serializable
data class UserPresetDesignColors(
    val brand: Map<String, String>,
    val background: Map<String, String>,
    val danger: String,
    val text: String,
    @SerialName("text_on_brand")
    val textOnBrand: String,
    val success: String,
    @SerialName("video_bg")
    val videoBg: String,
    val warning: String
)
