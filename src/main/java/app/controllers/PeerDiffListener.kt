/*
 * Decodes a selected-peers diff message into peer and priority pairs and pushes them to the
 * participant grid, but only while the hive controller is active; decode failures are logged, not
 * propagated.
 */
package app.controllers

import app.meeting.signaling.SelectedPeersDiffResponse
import socketservice.MessageListener

internal class PeerDiffListener(private val controller: HiveController) : MessageListener {
    override fun onMessage(type: Int, version: String?, data: ByteArray?) {
        if (!controller.isActive) return
        try {
            val response = SelectedPeersDiffResponse.ADAPTER.decode(data!!)
            val peers = response.entries.map {
                PeerWithPriority(peerId = it.peer_id, priority = it.priority)
            }
            val mgr = controller.container.participantController
            // The grid is updated from diffs only while page zero is shown, so diffs are dropped
            // on any other page.
            if (mgr.pageState.currentPageNumber == 0) {
                mgr.updateGridPeers(peers.toMutableList(), true)
            }
        } catch (e: Exception) {
            controller.logger.logInfoMessage("HiveController: Error in selected peer diff $e")
        }
    }
}
