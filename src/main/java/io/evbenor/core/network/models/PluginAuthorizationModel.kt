/*
 * Serializable record pairing a room name with a peer id, visible only within this module.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class PluginAuthorizationModel(
  val roomName: String,
  val peerId: String
)
