/*
 * Starts screen sharing by launching the capture activity with a callback. When a capture intent
 * arrives, it is stored in pendingCaptureIntent and the event bus start is launched on a
 * background coroutine. Stopping goes straight to the event bus.
 */
package app.media

import android.content.Intent
import app.controllers.ListenerHub
import io.evbenor.core.media.ScreenCaptureActivity
import io.evbenor.core.media.ScreenCaptureService
import io.evbenor.webrtc.ApplicationContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Requests the screen capture permission and starts or stops sharing.
 */
internal object ScreenShareManager : FallbackPayload {
    var pendingCaptureIntent: Intent? = null

    override fun startCapture(host: ListenerHub) {
        // A null result does nothing, so sharing starts only when an intent is delivered.
        val callback: (Intent?) -> Unit = { intent ->
            intent?.let {
                pendingCaptureIntent = it
                CoroutineScope(Dispatchers.Default).launch(block = ScreenShareContinuation(host))
            }
        }
        // The activity and the service both get the same callback, so an intent from either one
        // starts sharing.
        ScreenCaptureActivity.resultCallback = callback
        ScreenCaptureService.callback = callback

        val appContext = ApplicationContextHolder.context
        val intent = Intent(appContext, ScreenCaptureActivity::class.java).apply {
            // Starting an activity from the application context requires a new task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        appContext.startActivity(intent)
    }

    override suspend fun stopCapture(host: ListenerHub) {
        host.controllerContainer.eventBus.stopShareScreen("Stopped by user")
    }
}
