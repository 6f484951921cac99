/*
 * Serializes request fields under their Kotlin property names; every field defaults to null.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
public data class UserPresetRequestModel(
  val authToken: String? = null,
  val clientType: String? = null,
  val roomName: String? = null,
  val version: String? = null,
)
