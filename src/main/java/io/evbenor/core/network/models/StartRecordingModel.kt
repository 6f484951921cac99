/*
 * Serializable body with one required meeting ID, encoded under meeting_id through SerialName.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class StartRecordingModel(
    @SerialName("meeting_id")
    val meetingId: String,
)
