/*
 * Drives a PluginWebView for a plugin session. Page scripts call WebViewInterface.postMessage with
 * JSON text, which JsBridge parses into a JsonObject and hands to the listener. Messages flow the
 * other way through setCallback, which runs window.postMessage in the page. setListener sets both
 * the field and the bridge listener, and release clears both.
 */
package app.media3

import android.content.Context
import android.webkit.JavascriptInterface
import app.core.PluginWebView
import app.feature.PluginSession
import app.feature.WebViewListener
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

internal class WebViewController(utilsProvider: SessionContext) : app.media3.PluginWebView {

  /** The session's listener; FileChooserDelegate tells it of a file request. */
  @JvmField
  internal var changeNotifier: ChangeNotifier? = null

  val webView =
    PluginWebView(utilsProvider.media.activity as Context)

  private val jsBridge: JsBridge = JsBridge()


  fun setupWebView(dytePlugin: PluginSession) {
    webView.apply {
      setPlugin(dytePlugin)
      settings.javaScriptEnabled = true
      settings.domStorageEnabled = true
      settings.databaseEnabled = true
      settings.mediaPlaybackRequiresUserGesture = false
      // Cache and history are wiped so each setup starts without data from an earlier page.
      clearCache(true)
      clearHistory()
      // On Android the interface becomes visible to scripts only after the next page load, so
      // setupWebView has to run before setMessage.
      addJavascriptInterface(jsBridge, "WebViewInterface")
      webViewClient = JavascriptInjectingWebViewClient()
      webChromeClient = FileChooserDelegate(this@WebViewController)
    }
  }

  fun setListener(listener: WebViewListener) {
    this.changeNotifier = listener
    jsBridge.listener = listener
  }

  override fun release() {
    this.changeNotifier = null
    jsBridge.listener = null
  }

  override fun getStatus(): PluginWebView {
    return webView
  }

  /**
   * The payload's JSON text is placed directly into the script as an object literal.
   */
  override fun setCallback(payload: JsonObject) {
    webView.evaluateJavascript(
      """
        window.postMessage($payload);
      """.trimIndent(), null
    )
  }

  override fun setMessage(s: String) {
    webView.loadUrl(s)
  }

  class JsBridge {
    var listener: ChangeNotifier? = null

    @JavascriptInterface
    fun postMessage(messageJson: String) {
      // With no listener set, incoming messages are dropped without being parsed.
      listener?.let {
        // Throws if the text is not valid JSON; the jsonObject getter throws if the value is not
        // an object.
        val eventString = Json.parseToJsonElement(messageJson)
        it.setListener(eventString.jsonObject)
      }
    }
  }
}
