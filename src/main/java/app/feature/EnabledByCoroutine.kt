package app.feature

import kotlinx.coroutines.withContext

/**
 * Get the id of the participant that enabled the plugin.
 *
 * @returns Id of the participant that enabled the plugin.
 */
suspend fun PluginSession.enabledBy() = withContext(scope.coroutineContext) {
    // Reads the channel in the session scope's context, not the caller's.
    enabledByResult()
}
