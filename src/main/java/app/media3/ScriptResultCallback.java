package app.media3;

import android.webkit.ValueCallback;

/**
 * Holds no state. A new instance is passed for each evaluateJavascript call.
 */
public final class ScriptResultCallback implements ValueCallback {
    public ScriptResultCallback() {
        super();
    }

    // The result of the injected script is ignored.
    @Override
    public final void onReceiveValue(final Object value) {
    }
}
