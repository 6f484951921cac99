package app.feature

/**
 * Enable the plugin on your device.
 *
 * @param[url] The url where the plugin is hosted
 */
internal suspend fun PluginSession.enableLocal(url: String) =
    pluginStore.enableLocal(url)
