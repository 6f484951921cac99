/*
 * Serializable participant preset grouping identity, name, and the permission, UI and config
 * models.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Timestamps are kept as unparsed strings.
 */
@Serializable
data class ParticipantPreset(
    val id: String,
    @SerialName("created_at")
    val createdAt: String,
    @SerialName("updated_at")
    val updateAt: String,
    val name: String,
    val permissions: ParticipantPresetPermission,
    val ui: UserPresetUI,
    val config: ParticipantPresetConfig,
)
