/*
 * Serializable model holding two mutable strings, url and suggestedPosition, both required.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class PluginView(
    var url: String,
    var suggestedPosition: String
)
