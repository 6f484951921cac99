/*
 * Builds the plugin's web view: takes one from the provider, sets it up with a listener, loads any
 * local URL, registers it as the default stage and returns the current stage.
 */
package app.feature

import app.observability.RemoteLogger as Logger
import app.media3.PluginWebView

internal class SetPluginLambda(
    private val plugin: PluginSession
) : () -> PluginWebView {

    override fun invoke(): PluginWebView {
        val plugin = plugin
        val webViewPool = plugin.webViewProvider.getAudio()

        Logger.info(
            "DytePlugin::setPlugin::${plugin.pluginName}::${plugin.config.accessControl}"
        )

        webViewPool.setupWebView(plugin)
        webViewPool.setListener(plugin.webViewListener)
        plugin.pluginStore.localUrl?.let { webViewPool.webView.loadUrl(it) }
        plugin.stageHolder.addStage("default", webViewPool)
        // Throws if there is no current stage after registering.
        return plugin.stageHolder.get() ?: throw NoSuchElementException()
    }
}
