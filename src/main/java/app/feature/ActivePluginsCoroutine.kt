/*
 * Reads the plugin host's active plugin sessions inside the plugin cleaner's scope context.
 */
package app.feature

import app.plugins.PluginModel
import kotlinx.coroutines.withContext

class ActivePluginsCoroutine(private val manager: PluginCleaner) {
    suspend fun load(): List<PluginSession> = withContext(manager.scope.coroutineContext) {
        manager.pluginHost.getActivePlugins()
    }
}
