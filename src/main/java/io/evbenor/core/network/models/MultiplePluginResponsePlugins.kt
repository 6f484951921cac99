/*
 * Serializable holder that decodes the list of plugin entries from the plugins field.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class MultiplePluginResponsePlugins(val plugins: List<PluginDataResponse>)
