/*
 * Envelope whose data key holds a single plugin record.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class PluginResponse(
    val data: PluginDataResponse,
)
