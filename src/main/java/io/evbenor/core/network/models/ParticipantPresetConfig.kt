/*
 * Decodes a participant preset from JSON, with snake_case keys mapped to properties;
 * max_video_streams decodes into a VideoStreamConfig object, not a number.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ParticipantPresetConfig(
    @SerialName("view_type") val viewType: String,
    val media: MediaConfig,
    @SerialName("max_video_streams") val streamsConfig: VideoStreamConfig,
    @SerialName("max_screenshare_count") val maxScreenShareCount: Int,
)
