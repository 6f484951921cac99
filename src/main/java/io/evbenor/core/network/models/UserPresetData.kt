/*
 * Holds an optional preset; a missing field decodes as null.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class UserPresetData(
    val preset: UserPresetModel? = null
)
