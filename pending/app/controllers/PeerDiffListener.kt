package app.controllers

import app.meeting.signaling.SelectedPeersDiffResponse
import socketservice.MessageListener

/**
 * Applies server priority diffs to peer states, but only while page mode is 0.
 */
internal class PeerDiffListener(private val controller: HiveController) : MessageListener {
    override fun onMessage(type: Int, version: String?, data: ByteArray?) {
        if (!controller.isEnabled) return
        try {
            // Null data or a bad payload throws and is only logged; no peer state changes.
            val response = SelectedPeersDiffResponse.ADAPTER.decode(data!!)
            val peers = response.entries.map {
                PeerWithPriority(peerId = it.peerId, priority = it.priority)
            }
            val mgr = controller.services.getParticipantController()
            // In any other page mode the decoded diff is discarded.
            if (mgr.pageState.mode == 0) {
                mgr.updatePeerStates(peers.toMutableList(), true)
            }
        } catch (e: Exception) {
            controller.logger.logInfoMessage("HiveController: Error in selected peer diff $e")
        }
    }
}
