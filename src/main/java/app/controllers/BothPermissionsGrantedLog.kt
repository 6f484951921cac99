/*
 * Logs at info level that audio and video permissions are both granted, as a no-argument callback.
 */
package app.controllers

import app.observability.AppLogger

internal object BothPermissionsGrantedLog : () -> Unit {
    override fun invoke() {
        AppLogger.instance.logInfo("both audio and video platform permissions are granted", null)
    }
}
