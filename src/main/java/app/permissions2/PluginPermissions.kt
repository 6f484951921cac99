/*
 * Plugin close, launch and ACL-edit flags with plugin configs keyed by string.
 */
package app.permissions2

import io.evbenor.core.network.models.PluginConfig

data class PluginPermissions(
    val canClose: Boolean,
    val canLaunch: Boolean,
    val canEditAcl: Boolean,
    val config: Map<String, PluginConfig>
) {
    companion object
}
