/*
 * Serializable envelope whose data field wraps a PluginAuthDataResponse carrying the token.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable data class PluginAuthResponse(val data: PluginAuthDataResponse)
