/*
 * Serializable payload holding a token string; PluginAuthResponse nests it under its data field.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable data class PluginAuthDataResponse(val token: String)
