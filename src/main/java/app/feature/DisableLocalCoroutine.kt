/*
 * Turns off a locally enabled plugin by clearing its store state, blanking the stage on the main
 * thread, then releasing and removing the default stage.
 */
package app.feature

import app.core.Result
import app.observability.DyteLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Disable the plugin that has been enabled locally.
 */
internal suspend fun PluginSession.disableLocal(): Result<Unit, Exception> {
    if (pluginStore.enabled) {
        pluginStore.channel = null
        pluginStore.localUrl = null
        pluginStore.enabled = false
    }
    DyteLogger.info("PluginModel::disableLocal::success", null)
    // Always reports success, even when the plugin was not enabled.
    val result = Result.Success(Unit)

    withContext(Dispatchers.Main) {
        disableLocalReset()
    }

    val stageHolder = stageHolder
    stageHolder.get()?.release()
    stageHolder.removeStage("default")

    return result
}
