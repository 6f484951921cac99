/*
 * Holds the stream's playback URL, read from the required playback_url key.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LiveStreamData(
    @SerialName("playback_url")
    val url: String
)
