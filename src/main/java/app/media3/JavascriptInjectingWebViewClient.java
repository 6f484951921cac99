/*
 * Runs a script at the start of every page load that replaces window.parent with a plain object.
 * That object's postMessage turns any message into a JSON string and passes it to
 * WebViewInterface.postMessage.
 */
package app.media3;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class JavascriptInjectingWebViewClient extends WebViewClient {
    public static final int INJECTION_FLAG = 0;

    @Override
    public void onPageStarted(final WebView webView, final String s, final Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        // The script runs only when a WebView is given, and its result goes to
        // ScriptResultCallback.
        if (webView != null) {
            webView.evaluateJavascript("window.parent = {};\nwindow.parent.postMessage = function(message) {\n  var formattedJSON = JSON.stringify(message);\n  WebViewInterface.postMessage(formattedJSON);\n};", new ScriptResultCallback());
        }
    }
}
