/*
 * Forwards web view callbacks to the session's handlers. Each callback launches a coroutine in the
 * session scope, so it returns at once, and it does nothing while the matching handler is still
 * null.
 */
package app.feature

import app.media3.ChangeNotifier
import app.plugins.PluginMessage
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

class WebViewListener(private val session: PluginSession) : ChangeNotifier {
    override fun setListener(message: JsonObject) {
        session.scope.launch {
            session.messageHandler?.handleMessage(session.pluginId, PluginMessage(message))
        }
    }

    override fun notifyChanged() {
        session.scope.launch {
            session.fileHandler?.handleFileRequest(session)
        }
    }
}
