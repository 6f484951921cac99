/*
 * Serializable entry for a waitlisted peer: a required id and an optional name.
 */
package outbound

import kotlinx.serialization.Serializable

@Serializable
data class WebSocketWaitlistedPeer(
    val id: String,
    val name: String? = null,
)
