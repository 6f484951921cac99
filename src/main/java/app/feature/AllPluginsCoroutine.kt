/*
 * Returns a copied list of every plugin session in the host's plugins map, read inside the
 * cleaner's scope context.
 */
package app.feature

import app.plugins.PluginModel
import kotlinx.coroutines.withContext

class AllPluginsCoroutine(private val manager: PluginCleaner) {
    suspend fun load(): List<PluginSession> = withContext(manager.scope.coroutineContext) {
        manager.pluginHost.plugins.values.toList()
    }
}
