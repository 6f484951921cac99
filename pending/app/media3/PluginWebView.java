package app.media3;

import app.core.PluginStatus;

import wf.z_2;

/**
 * Setters for the message and the z_2 callback, a status getter, and release.
 */
public interface PluginWebView {
    void setMessage(final String message);

    void setCallback(final z_2 callback);

    PluginStatus getStatus();
    void release();
}
