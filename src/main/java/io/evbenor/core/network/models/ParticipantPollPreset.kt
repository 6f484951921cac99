/*
 * Serializable poll permission flags; each SerialName maps a property to its snake_case JSON key.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ParticipantPollPreset(
    @SerialName("can_create")
    val canCreate : Boolean,
    @SerialName("can_vote")
    val canVote : Boolean,
    @SerialName("can_view")
    val canView : Boolean
)
