/*
 * Decodes a selected-peers message and forwards its audio and compulsory peer lists to the
 * participant controller as a WebSocketSelectedPeersModel, ignoring messages while the hive
 * controller is inactive.
 */
package app.controllers

import app.meeting.signaling.SelectedPeersResponse
import socket.events.inbound.WebSocketSelectedPeersModel
import socketservice.MessageListener

internal class SelectedPeersListener(private val controller: HiveController) : MessageListener {
    override fun onMessage(type: Int, version: String?, data: ByteArray?) {
        if (!controller.isActive) return
        try {
            // A null payload or unreadable bytes throws here; the catch below only logs the
            // failure.
            val result = SelectedPeersResponse.ADAPTER.decode(data!!)
            controller.logger.logInfoMessage("HiveController: Selected peers: ${result.audio_peers} ${result.compulsory_peers}")
            controller.container.participantController.onSelectedPeers(
                WebSocketSelectedPeersModel(
                    peerIds = result.audio_peers,
                    compulsoryPeers = result.compulsory_peers
                )
            )
        } catch (e: Exception) {
            controller.logger.logInfoMessage("HiveController: Error in selected peer $e")
        }
    }
}
