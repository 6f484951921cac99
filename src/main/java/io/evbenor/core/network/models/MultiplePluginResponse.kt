/*
 * Serializable top level of the plugin response, with the plugin list nested under data.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class MultiplePluginResponse(val data: MultiplePluginResponsePlugins)
