/*
 * Serializable pair of required location strings, nested inside PresignedUrlResponse as its data
 * field.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class PresignedUrlData(
    val putLocation: String,
    val getLocation: String
)
