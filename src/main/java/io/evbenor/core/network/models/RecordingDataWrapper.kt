/*
 * Middle layer: the JSON key recording holds the object carrying the id.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class RecordingDataWrapper(
    val recording: RecordingData,
)
