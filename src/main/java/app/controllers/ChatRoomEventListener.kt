/*
 * Watches socket messages for join-room events, decodes the joining peer, and asks the participant
 * controller to reload every participant when that peer is another user.
 */
package app.controllers

import app.room.PeerInfoResponse
import app.observability.DyteLogger
import kotlinx.coroutines.launch
import socketservice.HiveEvent
import socketservice.MessageListener

/** Message listener for socket events */
internal class ChatRoomEventListener(private val controller: ParticipantController) :
    MessageListener {
    /**
     * Only JOIN_ROOM events with a non-null payload lead to any work. Other event ids and null
     * messages are dropped without logging.
     */
    override fun onMessage(eventId: Int, topic: String?, message: ByteArray?) {
        // Work runs in the controller's scope, so onMessage returns before decoding or refreshing
        // finishes.
        controller.scope.launch {
            if (eventId == HiveEvent.JOIN_ROOM.code) {
                if (message != null) {
                    val newPeerInfo =
                        try {
                            // A payload that cannot be decoded is logged and ends this coroutine,
                            // so no refresh happens.
                            PeerInfoResponse.ADAPTER.decode(message)
                        } catch (e: Exception) {
                            DyteLogger.logInfo(
                                "ParticipantController::handle JOIN_ROOM event::failed to decode PeerInfoResponse",
                                null
                            )
                            return@launch
                        }
                    // A decoded response that carries no peer is only logged and triggers no
                    // refresh.
                    if (newPeerInfo?.peer != null) {
                        // if it's a new peer and not self, fetch all participants again
                        if (newPeerInfo.peer.user_id != controller.selfParticipant.userId)
                            // The local user joining is skipped, because a refresh would gain
                            // nothing from its own echo.
                            controller.refreshAllParticipants()
                    } else {
                        DyteLogger.logInfo(
                            "ParticipantController::handle JOIN_ROOM event::received peer is null",
                            null
                        )
                    }
                }
            }
        }
    }
}
