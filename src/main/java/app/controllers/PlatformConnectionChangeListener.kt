/*
 * Calls a disconnect callback when the platform network monitor reports that no connection is
 * left.
 */
package app.controllers

import app.observability.AppLogger
import io.webrtc.NetworkChangeDetector
import io.webrtc.NetworkMonitor

internal class PlatformConnectionChangeListener(private val disconnectCallback: () -> Unit) :
    NetworkMonitor.NetworkObserver {
    override fun onConnectionTypeChanged(connectionType: NetworkChangeDetector.ConnectionType?) {
        // The enum constant is matched by name; a null type, or any other type such as a
        // reconnection, calls nothing.
        if (connectionType?.name == "CONNECTION_NONE") {
            AppLogger.instance.logInfo("PlatformConnectionChangeListener::disconnection::", null)
            disconnectCallback.invoke()
        }
    }
}
