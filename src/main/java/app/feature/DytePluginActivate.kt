/*
 * Activates a plugin through its message handler, passing its id and staggered flag; nothing
 * happens when the handler is null.
 */
package app.feature

class DytePluginActivate(private val plugin: PluginSession) {
    suspend operator fun invoke() {
        plugin.messageHandler?.activate(plugin.pluginId, plugin.staggered)
    }
}
