/*
 * Holds a user preset's UI section, which carries only design tokens read from the "design_tokens"
 * JSON key.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserPresetUI(
    @SerialName("design_tokens")
    val designTokens: UserPresetDesignToken
)
