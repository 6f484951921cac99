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
    val pluginUrl: String?,
    val pluginIcon: String,
    val enabled: Boolean,
    val sandboxed: Boolean,
    val pluginKey: String,
    val scope: CoroutineScope,
    val webViewProvider: SessionContext,
    val pluginStore: PluginModel,
    val config: PluginConfig
) {
    /**
     * Both handlers start null and are assigned after construction. Until then, WebViewListener
     * silently drops web view messages and file requests.
     */
    var messageHandler: PluginMessageHandler? = null
    var fileHandler: PluginFileHandler? = null
    val listeners = StageHolder<String, PluginWebView>()
    /**
     * Built with this session, so it always sees the current handlers.
     */
    val webViewListener = WebViewListener(this)
}
