package app.feature

import app.base.FeatureBase
import app.plugins.PluginsController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

internal class PluginCleaner(
    private val pluginHost: PluginsController,
    private val scope: CoroutineScope,
) : FeatureBase(7) {
    // Clears the plugins on the scope's context, then cancels the scope.
    internal suspend fun clear() {
        withContext(scope.coroutineContext) { pluginHost.clearPlugins() }
        scope.cancel()
    }
}
