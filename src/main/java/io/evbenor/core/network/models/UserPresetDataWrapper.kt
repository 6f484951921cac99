/*
 * Response envelope with a success flag, message and preset data, each defaulting to null.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class UserPresetDataWrapper(
    val success: Boolean? = null,
    val message: String? = null,
    val data: UserPresetData? = null
)
