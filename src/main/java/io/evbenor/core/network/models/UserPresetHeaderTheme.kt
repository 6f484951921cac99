/*
 * Module-internal serializable header theme that reads the is_enabled key into isEnabled; both
 * fields default to null when absent.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class UserPresetHeaderTheme(
    @SerialName("is_enabled")
    var isEnabled: Boolean? = null,
    var elements: UserPresetHeaderThemeElements? = null,
)
