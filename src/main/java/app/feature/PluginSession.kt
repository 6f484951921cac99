/*
 * Bundles one plugin's metadata, coroutine scope, web view provider, store and config with mutable
 * message and file handlers. Its WebViewListener is built from this session and forwards web view
 * events to those handlers once they are assigned.
 */
package app.feature

import app.media3.PluginWebView
import app.media3.SessionContext
import app.core.StageHolder
import app.plugins.PluginFileHandler
import app.plugins.PluginMessageHandler
import app.plugins.PluginModel
import io.evbenor.core.network.models.PluginConfig
import kotlinx.coroutines.CoroutineScope

class PluginSession(
    val pluginId: String,
    val pluginName: String,
    val description: String,
    val picture: String,
    val isPrivate: Boolean,
    val staggered: Boolean,
    val baseUrl: String,
    val scope: CoroutineScope,
    val webViewProvider: SessionContext,
    val pluginStore: PluginModel,
    val config: PluginConfig
) {
    var messageHandler: PluginMessageHandler? = null
    var fileHandler: PluginFileHandler? = null
    val stageHolder = StageHolder<String, PluginWebView>()
    val webViewListener = WebViewListener(this)
}
