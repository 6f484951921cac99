/*
 * Holds one plugin's fields for kotlinx.serialization; no field has a default, so decoding fails
 * if any key is missing, and timestamps stay plain strings.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class PluginDataResponse(
    val baseURL: String,
    val createdAt: String,
    val description: String,
    val id: String,
    val name: String,
    val organizationId: String,
    val picture: String,
    val `private`: Boolean,
    val published: Boolean,
    val staggered: Boolean,
    val tags: List<String>,
    val type: String,
    val updatedAt: String,
)
