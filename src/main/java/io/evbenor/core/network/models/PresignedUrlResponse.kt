/*
 * Serializable wrapper whose single data field holds one PresignedUrlData with both locations.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class PresignedUrlResponse(
    val data: PresignedUrlData
)
