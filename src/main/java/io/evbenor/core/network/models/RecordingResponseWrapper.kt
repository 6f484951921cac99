/*
 * Outer layer: decodes a body nested as data, then recording, then id.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class RecordingResponseWrapper(
    val data: RecordingDataWrapper
)
