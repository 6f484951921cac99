/*
 * Handles a producer-created broadcast while the controller is started. It decodes the payload and
 * records a PeerProducerMeta for the remote peer's new producer. It then asks the controller to
 * consume that peer's new producers. The local peer's own broadcasts are skipped. A null payload,
 * a decode failure or a missing producer state ends in the catch, which logs without the
 * exception.
 */
package app.controllers

import app.meeting.signaling.PeerProducerCreateBroadcastResponse
import rtc.messages.MediaKind
import socketservice.MessageListener

internal class ProducerCreatedListener(
    private val controller: HiveController,
) : MessageListener {
    override fun onMessage(
        event: Int,
        id: String?,
        payload: ByteArray?,
    ) {
        val hiveRunning = controller.started
        val logger = controller.logger
        if (!hiveRunning) {
            return
        }

        try {
            val response = PeerProducerCreateBroadcastResponse.ADAPTER.decode(payload!!)
            val peerId = response.participant_id
            if (peerId == controller.controllerContainer.recordingController.localPeerId) return
            val producerState = response.producer_state
            logger.logInfoMessage("HiveController: Producer created broadcast: ${peerId}Producer id: ${producerState?.producerId}")
            val peer = controller.container.participantController.joinedParticipants.firstOrNull { it.id == peerId }
            // A peer missing from joinedParticipants is only logged; its producer is still
            // recorded and consumed.
            if (peer == null) {
                logger.logInfoMessage("Peer not found for producer ${producerState?.producerId} ")
            }
            val producerInfo = PeerProducerMeta(
                producerId = producerState!!.producerId,
                kind = if (producerState.kind == MediaKind.AUDIO) "audio" else "video",
                paused = producerState.pause,
                screenShare = producerState.screenShare,
                peerId = peerId,
            )
            logger.logInfoMessage("HiveDebug: Producer meta ${producerInfo.kind}")
            // The producer is added before consumeNewProducers is called for the same peer id.
            controller.addProducer(producerInfo)
            controller.consumeNewProducers(peerId)
        } catch (_: Exception) {
            logger.logInfo("HiveController: Error in peer producer create broadcast", null)
        }
    }
}
