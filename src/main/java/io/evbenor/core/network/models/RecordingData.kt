/*
 * Carries only a recording id, the innermost layer of the nested response models.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class RecordingData(
    val id: String,
)
