/*
 * Internal serializable model carrying a required roomName and a filename that may be null.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class PresignedUrlRequest(
    val roomName: String,
    val filename: String?
)
