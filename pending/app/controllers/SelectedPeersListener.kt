package app.controllers

import app.meeting.signaling.SelectedPeersResponse
import socket.events.inbound.WebSocketSelectedPeersModel
import socketservice.MessageListener

internal class SelectedPeersListener(private val controller: HiveController) : MessageListener {
    override fun onMessage(type: Int, version: String?, data: ByteArray?) {
        // Messages that arrive while the controller is disabled are dropped undecoded.
        if (!controller.isEnabled) return
        try {
            // Null data throws here, and the catch below only logs it, so the participant
            // controller is never called.
            val result = SelectedPeersResponse.ADAPTER.decode(data!!)
            controller.logger.logInfoMessage("HiveController: Selected peers: ${result.audioPeers} ${result.compulsoryPeers}")
            controller.services.getParticipantController().onSelectedPeers(
                WebSocketSelectedPeersModel(
                    audioPeers = result.audioPeers,
                    compulsoryPeers = result.compulsoryPeers
                )
            )
        } catch (e: Exception) {
            controller.logger.logInfoMessage("HiveController: Error in selected peer $e")
        }
    }
}
