/*
 * Listens for the media room termination broadcast, logs its reason and starts the controller's
 * termination handling on its scope.
 */
package app.controllers

import app.meeting.signaling.MediaRoomTerminationBroadcastResponse
import kotlinx.coroutines.launch
import socketservice.MessageListener

internal class MediaRoomTerminationListener(private val hiveController: HiveController) : MessageListener {
    override fun onMessage(code: Int, name: String?, data: ByteArray?) {
        with(hiveController) {
            // Messages are dropped only when the controller is neither active nor ended.
            if (!isActive && !isEnded) return
            try {
                // A null or undecodable payload ends in the catch below; failures inside the
                // launched onMediaRoomTerminated are outside this try.
                MediaRoomTerminationBroadcastResponse.ADAPTER.decode(data!!).let {
                    logger.logInfoMessage("HiveController: media hub terminated with reason: ${it.reason}")
                    scope.launch { onMediaRoomTerminated() }
                }
            } catch (e: Exception) {
                logger.logInfoMessage("HiveController: failed to handle MediaRoomTerminationBroadcastResponse: ${e.message}")
            }
        }
    }
}
