/*
 * Destroys every registered plugin session, active or not, each inside that session's own
 * coroutine context.
 */
package app.plugins

import feature.destroyPlugin
import kotlinx.coroutines.withContext

internal suspend fun PluginsController.clearPluginsTask() {
    allPlugins.values.forEach { plugin ->
        withContext(plugin.scope.coroutineContext) {
            destroyPlugin(plugin)
        }
    }
}
