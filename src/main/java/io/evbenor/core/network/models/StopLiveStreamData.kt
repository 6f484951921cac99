/*
 * Serializable payload with an optional message that falls back to null when missing.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class StopLiveStreamData(
    val message: String? = null
)
