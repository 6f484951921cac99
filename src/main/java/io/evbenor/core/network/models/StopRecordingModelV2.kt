/*
 * Serializable model with one required action string; decoding fails without it.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class StopRecordingModelV2(
    val action: String,
)
