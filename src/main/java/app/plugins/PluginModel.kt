package app.plugins

import app.core.Result
import app.http.PluginsApi
import app.observability.DyteLogger
import io.evbenor.core.network.models.PluginAuthResponse
import io.ktor.http.URLBuilder
import io.ktor.http.set

/** Represents a locally activated plugin */
class PluginModel(
    val pluginId: String,
    private val baseUrl: String,
    private val dyteBaseUrl: String,
    private val pluginsApi: PluginsApi,
    pluginSocketServer: String,
) {
    /** Contains the URL of the plugin to load locally. */
    var localUrl: String? = null
    /** Denotes whether the plugin has been enabled locally. */
    var enabled: Boolean = false
    /** Contains the name of the channel the plugin is supposed to be attached to. */
    var channel: String? = null
    private val applicationLogger = DyteLogger.instance

    /** Enables the plugin with the given channel.
     * Produces a URL with an authentication token.
     *
     * @param channel: Name of the channel the plugin is supposed to be enabled with.
     */


    suspend fun enableLocal(channel: String): Result<Unit, Exception> {
        // Already enabled: returns success without re-authenticating, keeping the existing URL and
        // channel.
        if (enabled) {
            applicationLogger.logInfo("PluginModel::enableLocal::success already active")
            return Result.Success(Unit)
        }
        return try {
            // If authenticate returns another type, the cast throws, and the catch below returns
            // it as a Failure.
            val authToken = (pluginsApi.authenticate(pluginId) as PluginAuthResponse).data.token
            val pluginUrl = URLBuilder(baseUrl).apply {
                set {
                    parameters.set("auth", authToken)
                    parameters.set("pluginId", pluginId)
                    parameters.set("backend", dyteBaseUrl)
                    // encodedParameters stores "*" as given, without percent-encoding it.
                    encodedParameters.set("parent", "*")
                }
            }
            // Checked again after the suspending authenticate call; if enabled was set in the
            // meantime, the first URL and channel are kept.
            if (!enabled) {
                this.localUrl = pluginUrl.buildString()
                this.channel = channel
                enabled = true
            }
            applicationLogger.logInfo("PluginModel::enableLocal::success")
            Result.Success(Unit)

        } catch (e: Exception) {
            // On failure, localUrl, channel and enabled keep their previous values.
            applicationLogger.logException("PluginModel::enableLocal::failure", e)
            Result.Failure(e)
        }
    }
}
