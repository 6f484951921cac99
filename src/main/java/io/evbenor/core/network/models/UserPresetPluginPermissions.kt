/*
 * Serializable set of optional permission flags and a nested config, each defaulting to null when
 * its key is absent.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserPresetPluginPermissions(
    @SerialName("can_close")
    val canClose: Boolean? = null,
    @SerialName("can_start")
    val canStart: Boolean? = null,
    @SerialName("can_edit_acl")
    val canEditAcl: Boolean? = null,
    @SerialName("config")
    val config: UserPresetPluginConfig? = null,
) {
}
