package app.feature

import app.base.FeatureBase
import app.plugins.PluginsController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

class PluginCleaner(
    internal val pluginHost: PluginsController,
    internal val scope: CoroutineScope,
) : FeatureBase(7) {
    /** The plugin controller of the room. */
    val controller: PluginsController get() = pluginHost

    // Clears the plugins on the scope's context, then cancels the scope.
    internal suspend fun clear() {
        withContext(scope.coroutineContext) { pluginHost.onCleared() }
        scope.cancel()
    }
}
