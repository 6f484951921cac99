/*
 * Deactivates a plugin by id through its message handler; nothing happens when the handler is
 * null.
 */
package app.feature

class DytePluginDeactivate(private val plugin:PluginSession ) {
    suspend operator fun invoke() {
        plugin.messageHandler?.deactivate(plugin.pluginId)
    }
}
