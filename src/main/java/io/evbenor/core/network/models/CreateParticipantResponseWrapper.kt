/*
 * Response envelope: a success flag with the created participant under the data key.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateParticipantResponseWrapper(
    val success: Boolean,
    val data: CreateParticipantResponse
)
