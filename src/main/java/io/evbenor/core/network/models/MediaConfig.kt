/*
 * Pairs VideoConfig settings for video and screenshare; decoding fails if either key is missing.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class MediaConfig(
    val video: VideoConfig,
    val screenshare: VideoConfig
)
