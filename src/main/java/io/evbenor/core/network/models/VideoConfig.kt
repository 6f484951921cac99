/*
 * Holds the required video quality and frame rate; decoding fails if either key is missing, since
 * neither has a default.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VideoConfig(
    val quality: String,
    @SerialName("frame_rate")
    val frameRate: Int
)
