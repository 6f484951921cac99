/*
 * Serializable response whose optional data field falls back to null when absent from input.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class StartLiveStreamResponse(
    val data: LiveStreamData? = null
)
