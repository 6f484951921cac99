/*
 * Serializable participant record; name and picture default to null, while the other fields are
 * required.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Decoding accepts either listed JSON key for both ID fields.
 */
@Serializable
data class ParticipantData(
    val id: String,
    val name: String? = null,
    @JsonNames("custom_participant_id", "clientSpecificId")
    val clientSpecificId: String,
    @JsonNames("organization_id", "organizationId")
    val organizationId: String,
    val picture: String? = null
)
