package db

import app.feature.PluginSession

/**
 * Hears the plugins of the room (the listeners of app.plugins.PluginsController). The controller
 * emits the on* forms; the app's event bridge implements the plain ones they call.
 */
interface PluginEventsListener {
    fun pluginActivated(plugin: PluginSession) {}

    fun pluginDeactivated(plugin: PluginSession) {}

    /** The plugin's web view asked for a file. */
    fun pluginFileRequest(plugin: PluginSession) {}

    /** The plugin sent [eventName] with [data] to the app. */
    fun pluginMessage(plugin: PluginSession, eventName: String, data: Any?) {}

    fun onPluginActivated(plugin: PluginSession) = pluginActivated(plugin)

    fun onPluginDeactivated(plugin: PluginSession) = pluginDeactivated(plugin)

    fun onPluginFileRequest(plugin: PluginSession) = pluginFileRequest(plugin)

    fun onPluginCustomEvent(plugin: PluginSession, eventName: String, data: Any?) = pluginMessage(plugin, eventName, data)
}
