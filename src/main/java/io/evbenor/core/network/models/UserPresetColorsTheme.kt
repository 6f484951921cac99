package io.evbenor.core.network.models

import kotlinx.serialization.json.JsonElement as i

/**
 * Theme type for all things related to color
 */
@kotlinx.serialization.Serializable
data class UserPresetColorsTheme(
    var primary: i? = null,
    var secondary: i? = null,
    var text: String? = null,
    var background: i? = null,
    var textPrimary: i? = null,
    var videoBackground: String? = null
)
