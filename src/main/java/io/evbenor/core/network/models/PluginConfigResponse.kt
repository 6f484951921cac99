/*
 * Holds a plugin's configuration as decoded from a network response, including its metadata,
 * files, named views and optional content script.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/**
 * Only views and contentScript have defaults, so only those two may be absent from the decoded
 * input.
 */
@Serializable
data class PluginConfigResponse(
    val name: String,
    val pluginId: String,
    val version: String,
    val description: String,
    val author: String?,
    val repository: String?,
    val tags: Array<String>,
    val picture: String,
    val url: String?,
    val files: PluginFiles,
    val views: Map<String, PluginView> = emptyMap(),
    val contentScript: String? = null
)
