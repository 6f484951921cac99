/*
 * Holds a newly created participant as decoded by kotlinx.serialization, mapping snake_case JSON
 * keys onto camelCase properties.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails when any key is missing.
 */
@Serializable
data class CreateParticipantResponse(
    val id: String,
    val name: String,
    @SerialName("client_specific_id")
    val clientSpecificId: String,
    @SerialName("preset_id")
    val presetId: String,
    @SerialName("created_at")
    val createdAt: String,
    @SerialName("updated_at")
    val updatedAt: String,
    val token: String,
)
