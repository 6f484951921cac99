package app.plugins

import app.core.Result
import app.observability.DyteLogger

/**
 * Deactivates the mentioned [pluginId] if the local participant is permitted to.
 *
 * @param pluginId The identifier of the plugin to deactivate.
 * @returns A result indicating success or failure.
 */
suspend fun PluginsController.deactivatePlugin(pluginId: String): Result<Unit, Exception> {
    //Check if the plugin is allowed to be deactivated A.K.A whether we have permissions.
    if (!selfPluginsPermissions.canClose) {
        // Without canDeactivate, a Failure is returned before any remote call is made.
        DyteLogger.instance.logError("DytePlugin::deactivatePlugin::failure permission denied")
        return Result.Failure(UnsupportedOperationException("Not permitted to deactivate plugin"))
    }
    // Permitted: disables the plugin remotely and returns its result as is.
    return updatePluginEnabled(pluginId, false)
}
