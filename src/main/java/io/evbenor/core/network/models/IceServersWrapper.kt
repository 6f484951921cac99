/*
 * Serializable holder for a list of ICE server entries, read from the iceServers field.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class IceServersWrapper(
    val iceServers: List<IceServerData>
)
