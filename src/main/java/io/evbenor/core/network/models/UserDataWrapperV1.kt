/*
 * Module-internal serializable wrapper whose single user field is required when decoding.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class UserDataWrapperV1(
    val user: ParticipantData,
)
