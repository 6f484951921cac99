/*
 * Forwards a plugin's file request to listeners only while that plugin is in the active map.
 */
package app.plugins

import app.feature.PluginSession

internal fun PluginsController.fileRequestTask(pluginSession: PluginSession) {
    if (activePlugins.containsKey(pluginSession.pluginId)) {
        emitEvent { it.onPluginFileRequest(pluginSession) }
    }
}
