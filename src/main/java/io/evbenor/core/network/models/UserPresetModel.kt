/*
 * Serializable model bundling a user preset's permissions, theme, UI, version, name and
 * participant config.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only config has no default, so decoding fails without it.
 */
@Serializable
data class UserPresetModel(
    val permissions: UserPresetPermissionsModel? = null,
    val theme: UserPresetThemeModel? = null,
    val version: String? = null,
    @SerialName("preset_name")
    val presetName: String? = null,
    val ui: UserPresetUI? = null,
    val config: ParticipantPresetConfig,
)
