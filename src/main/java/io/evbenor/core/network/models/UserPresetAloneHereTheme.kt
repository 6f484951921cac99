/*
 * Serializes one nullable flag under the JSON key is_enabled; it stays null when the key is
 * absent.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName

@kotlinx.serialization.Serializable
data class UserPresetAloneHereTheme(
    @SerialName("is_enabled")
    var isEnabled: Boolean? = null
)
