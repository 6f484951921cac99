/*
 * Handles a producer-closed broadcast while the controller is started. It decodes the payload,
 * drops the stored producer entries, and closes the consumer whose track id equals that producer
 * id. For screen shares it also notifies that the owning participant changed. Broadcasts about the
 * local peer are ignored. Any exception, including a null payload or missing producer state, is
 * caught and logged.
 */
package app.controllers

import app.meeting.signaling.PeerProducerCloseBroadcastResponse
import kotlinx.coroutines.runBlocking
import socketservice.MessageListener

internal class ProducerClosedListener(
    private val controller: HiveController,
) : MessageListener {
    override fun onMessage(
        event: Int,
        id: String?,
        payload: ByteArray?,
    ) {
        val started = controller.started
        val controllerContainer = controller.controllerContainer
        val logger = controller.logger
        // Broadcasts that arrive before the controller starts are dropped without being decoded.
        if (!started) {
            return
        }
        try {
            val message = PeerProducerCloseBroadcastResponse.ADAPTER.decode(payload!!)
            val participantId = message.participantId
            if (participantId == controllerContainer.recordingController.localPeerId) return
            val producerState = message.producerState
            logger.logInfoMessage("HiveController: Producer closed broadcast $participantId")
            val producerId = producerState!!.producerId
            // removeAll drops every stored producer with this id, not just the first.
            controller.producers.removeAll { it.producerId == producerId }
            val consumerId = controller.mediaSession.consumers.values.firstOrNull { it.trackId == producerId }?.consumerId
            if (consumerId == null) {
                logger.logInfoMessage("HiveController: No consumer found for producer: ${producerState.producerId}")
            }
            logger.logInfoMessage("HiveController: Closing consumer $consumerId for ${producerState.producerId}")
            // runBlocking holds the calling thread until closeConsumer finishes; when no consumer
            // matched, nothing is closed.
            runBlocking { consumerId?.let { controller.mediaSession.closeConsumer(it, null) } }
            // Only screen-share producers trigger a participant update, and only while the peer is
            // still in joinedParticipants.
            if (producerState.screenShare) {
                val peer = controller.container.participantController.joinedParticipants.firstOrNull { it.id == participantId }
                if (peer != null) {
                    controllerContainer.participantController.notifyParticipantUpdated(peer)
                }
            }
            logger.logInfoMessage("HiveController: Closed consumer $consumerId")
        } catch (e: Exception) {
            logger.logInfoMessage("HiveController: Error on Producer close broadcast $e")
        }
    }
}
