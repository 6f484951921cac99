/*
 * Handles the peer left broadcast: it decodes the departing participant id, closes that peer's
 * consumers, then tells the participant controller the peer left.
 */
package app.controllers

import app.meeting.signaling.PeerLeaveBroadcastResponse
import socket.events.inbound.WebSocketPeerLeftModel
import kotlinx.coroutines.runBlocking
import socketservice.MessageListener

internal class PeerLeftListener(private val hiveController: HiveController) : MessageListener {
    override fun onMessage(code: Int, name: String?, data: ByteArray?) {
        with(hiveController) {
            with(container) {
                hiveController.logger.logInfo("HiveController::onPeerLeaveBroadcast")
                if (!isActive) return
                try {
                    PeerLeaveBroadcastResponse.ADAPTER.decode(data!!).participantId.let {
                        // This return leaves onMessage itself, so the local peer's own leave is
                        // ignored.
                        if (it == container.recordingController.localPeerId) return
                        hiveController.logger.logInfoMessage("HiveController: Peer left broadcast: $it")
                        // runBlocking holds the calling thread until the consumers are closed, so
                        // onPeerLeft only runs after the peer's media is torn down.
                        runBlocking { closePeerConsumers(it) }
                        participantController.onPeerLeft(WebSocketPeerLeftModel(id = it))
                    }

                } catch (e: Exception) {
                    hiveController.logger.logInfoMessage("HiveController: Error in peer left broadcast $e")
                }
            }
        }
    }
}
