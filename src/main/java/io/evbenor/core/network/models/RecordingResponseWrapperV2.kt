/*
 * Kotlinx-serializable wrapper that nests a RecordingData payload under the key data.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class RecordingResponseWrapperV2(
    val data: RecordingData
)
