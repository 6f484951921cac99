/*
 * Serializable pair of optional video settings, each left null unless decoded or assigned.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class UserPresetMultiTheme(
    var maxVideoCount: Int? = null,
    var videoFit: String? = null
) {
}
