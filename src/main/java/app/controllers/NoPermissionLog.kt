/*
 * Logs at info level that audio and video permissions are unavailable, as a no-argument callback.
 */
package app.controllers

import app.observability.AppLogger

  internal object NoPermissionLog : () -> Unit {
      override fun invoke() {
          AppLogger.instance.logInfo("we do not have access to audio/video permissions", null)
      }
  }
