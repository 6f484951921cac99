/*
 * Handles the peer joined broadcast by turning the decoded participant into a web socket peer user
 * and passing it to the participant controller, then refreshing the grid. The whole handling runs
 * in a coroutine launched on the controller's scope, so onMessage returns at once and the active
 * check reads isActive only when the coroutine starts. Decoding errors, including a null payload,
 * are logged and dropped.
 */
package app.controllers

import app.meeting.signaling.PeerJoinBroadcastResponse
import socket.events.inbound.MeetingPeerFlags
import socket.events.inbound.MeetingPeerMetadata
import socket.events.inbound.WebSocketMeetingPeerUser
import kotlinx.coroutines.launch
import socketservice.MessageListener

internal class PeerJoinedListener(private val hiveController: HiveController) : MessageListener {
    override fun onMessage(code: Int, name: String?, data: ByteArray?) {
        with(hiveController) {
            scope.launch {
                logger.logInfo("HiveDebug: Peer Joined Broadcast")
                // While inactive the broadcast is logged and then ignored.
                if (!isActive) return@launch
                try {
                    PeerJoinBroadcastResponse.ADAPTER.decode(data!!).participant?.let {
                        logger.logInfoMessage("HiveController: Got peer joined with Id: ${it.peerId}")
                        // The local peer's own join is skipped, so it is never added as a remote
                        // participant.
                        if (container.recordingController.localPeerId == it.peerId) return@launch
                        // A missing userId becomes "". The new peer starts unmuted,
                        // with empty metadata and default flags.
                        container.participantController.onPeerJoined(
                            WebSocketMeetingPeerUser(
                                id = it.peerId,
                                userId = it.userId ?: "",
                                name = it.displayName,
                                flags = MeetingPeerFlags(),
                                clientSpecificId = null,
                                participantMetadata = MeetingPeerMetadata(),
                                audioMuted = false
                            )
                        )
                        // Runs only after onPeerJoined returns, so the grid refresh sees the new
                        // peer.
                        container.participantController.refreshGridParticipants(false)
                    }
                } catch (e: Exception) {
                    // The exception itself is not logged, only this fixed message.
                    logger.logInfo("HiveController: Error in peer joined broadcast")
                }
            }
        }
    }
}
