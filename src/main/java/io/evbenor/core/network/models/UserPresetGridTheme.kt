/*
 * Serializable grid theme whose multi, single and defaultView settings all default to null when
 * absent.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class UserPresetGridTheme(
    var multi: UserPresetMultiTheme? = null,
    var single: UserPresetSingleTheme? = null,
    var defaultView: String? = null,
)
