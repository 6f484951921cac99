/*
 * Pairs a participant with its preset as one serializable payload, and both are required.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class ParticipantDataWrapper(
    val participant: ParticipantData,
    val preset: ParticipantPreset
)
