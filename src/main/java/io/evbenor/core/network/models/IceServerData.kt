/*
 * Serializable ICE server entry whose username, credential and credentialType default to null when
 * the JSON leaves them out.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class IceServerData(
    val url: String,
    val username: String? = null,
    val credential: String? = null,
    val credentialType: String? = null
)
