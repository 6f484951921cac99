package feature

import app.core.Result
import app.feature.PluginSession
import app.feature.SetPluginLambda
import app.feature.disableLocal
import app.feature.enableLocal
import app.observability.DyteLogger
import app.plugins.PluginFileHandler
import app.plugins.PluginMessage
import app.plugins.PluginsController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Hands the session's web-view messages and its activation to [controller]. */
internal fun startPluginCoroutine(session: PluginSession, controller: PluginsController) {
    session.messageHandler = controller
}

/** Hands the session's file requests to [controller]. */
internal fun bindPluginCoroutine(session: PluginSession, controller: PluginsController) {
    session.fileHandler = object : PluginFileHandler {
        override suspend fun handleFileRequest(pluginSession: PluginSession) = controller.onFileRequest(pluginSession)
    }
}

/**
 * Enables the plugin on this device ([enabledBy] is its channel), then sets up its web view on the
 * main thread; a web view that can't be built disables it again.
 */
internal suspend fun enablePluginLocally(session: PluginSession, enabledBy: String): Result<Unit, Exception> {
    val result = session.enableLocal(enabledBy)
    if (result !is Result.Success) return result
    return try {
        withContext(Dispatchers.Main) { SetPluginLambda(session)() }
        result
    } catch (e: Exception) {
        DyteLogger.logException("DytePlugin::enablePluginLocally::failure", e)
        session.disableLocal()
        Result.Failure(e)
    }
}

internal suspend fun disablePluginLocally(session: PluginSession): Result<Unit, Exception> = session.disableLocal()

/** Posts [message] to the plugin's web view; nothing happens while it has none. */
internal fun sendPluginMessage(session: PluginSession, message: PluginMessage) {
    session.stageHolder.get()?.setCallback(message.message)
}

/** Disables the plugin on this device and detaches it from its controller. */
internal suspend fun destroyPlugin(session: PluginSession) {
    session.disableLocal()
    session.messageHandler = null
    session.fileHandler = null
}
