/*
 * Wraps an optional organization model and an optional config string for JSON decoding.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class FeaturesOrganizationModelWrapper(
    @OptIn(ExperimentalSerializationApi::class)
    @JsonNames("if")
    val wrapper: FeaturesOrganizationModel?,
    @OptIn(ExperimentalSerializationApi::class)
    @JsonNames("config")
    val config: String? = null
)
