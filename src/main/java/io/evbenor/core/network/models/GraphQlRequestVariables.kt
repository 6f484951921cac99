/*
 * Variables for a GraphQL request. ipInformation is null unless the caller supplies it.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class GraphQlRequestVariables(
    val roomName: String,
    val password: String,
    val ipInformation: String? = null,
)
