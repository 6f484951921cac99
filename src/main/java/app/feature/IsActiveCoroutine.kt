package app.feature

import kotlinx.coroutines.withContext

/**
 * Get the current active status of the plugin.
 * */
suspend fun PluginSession.isActive() = withContext(scope.coroutineContext) {
    // Evaluated in the session scope's context rather than the caller's.
    isActiveResult()
}
