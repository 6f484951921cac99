/*
 * Serializable plugin settings whose access_control field decodes to FULL_ACCESS when absent from
 * input.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PluginConfig(@SerialName("access_control") val accessControl: String = "FULL_ACCESS")
