/*
 * Reports whether the plugin is active, from the store's enabled flag.
 */
package app.feature

fun PluginSession.isActiveResult(): Boolean {
    return pluginStore.enabled
}
