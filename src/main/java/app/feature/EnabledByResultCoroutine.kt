/*
 * Reports the enabling participant's id, taken from the store's channel.
 */
package app.feature

fun PluginSession.enabledByResult(): String? {
    return pluginStore.channel
}
