/*
 * Fetches the live stream URL through the container's HTTP client, stores it as streamId, marks
 * the stream STARTED and posts DisconnectedEvent; on any exception it sets the status to NONE and
 * logs.
 */
package app.controllers

import app.observability.SdkLogger

class LiveStreamUrlLoader(private val controller: LiveStreamController) {
    suspend fun load() {
        try {
            controller.streamId = controller.controllerContainer.httpClient.fetchLiveStreamUrl()
            controller.streamStatus = LiveStreamState.STARTED
            controller.controllerContainer.eventSink.onEvent(ControllerEvent.DisconnectedEvent)
        } catch (e: Exception) {
            controller.streamStatus = LiveStreamState.NONE
            SdkLogger.instance.logInfo("LivestreamController::loadURL::failed", null)
        }
    }
}
