package app.feature

import app.media3.WebViewCallbacks
import app.plugins.PluginMessage
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

class WebViewListener(private val session: PluginSession) : WebViewCallbacks {
    override fun onWebViewMessage(message: JsonObject) {
        // Handlers are read when the coroutine runs, not when the event arrives; a null handler
        // drops it.
        session.scope.launch {
            session.messageHandler?.handleMessage(session.pluginId, PluginMessage(message))
        }
    }

    override fun onFileRequest() {
        session.scope.launch {
            session.fileHandler?.handleFileRequest(session)
        }
    }
}
