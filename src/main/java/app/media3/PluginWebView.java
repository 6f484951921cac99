package app.media3;

import kotlinx.serialization.json.JsonObject;

/**
 * Setters for the message and the JSON callback, a status getter, and release.
 */
public interface PluginWebView {
    void setMessage(final String message);

    void setCallback(final JsonObject callback);

    app.core.PluginWebView getStatus();
    void release();
}
