package app.plugins

import app.core.Result
import app.observability.DyteLogger

/**
 * Activates the mentioned [pluginId] if the local participant is permitted to.
 *
 * @param pluginId The identifier of the plugin to activate.
 * @param force Passed on to [updatePluginEnabled].
 * @returns A result indicating success or failure.
 */
suspend fun PluginsController.activatePlugin(
    pluginId: String,
    force: Boolean
): Result<Unit, Exception> {
    //Check if the plugin is allowed to be activated A.K.A whether we have permissions.
    if (!selfPluginsPermissions.canLaunch) {
        // A denial is returned as a Failure, not thrown, and updatePluginEnabled is never reached.
        DyteLogger.instance.logError("DytePlugin::activatePlugin::failure permission denied")
        return Result.Failure(UnsupportedOperationException("Not permitted to activate plugin"))
    }

    // Permitted: force is passed on unchanged and the result is returned as is.
    return updatePluginEnabled(pluginId, force = force)
}
