/*
 * Serializable result: success must be present, while data and error default to null when absent.
 */
package io.evbenor.core.network.models

import app.permissions2.ApiError
import kotlinx.serialization.Serializable

@Serializable
data class UserDataWrapper(
    val success: Boolean,
    val data: ParticipantDataWrapper? = null,
    val error: ApiError? = null,
)
