/*
 * Serializable model whose only field is an optional list of organization strings.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class FeaturesOrganizationModel(
    val organization: List<String>?
)
