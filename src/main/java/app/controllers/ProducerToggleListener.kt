/*
 * Handles a producer pause or resume broadcast while the controller is started. For the local
 * peer, a pause switches the matching local audio or video off through the room config when it is
 * still enabled, then stops. For other peers it reports audio mute changes to the participant
 * controller. It also copies the paused flag onto the stored producer and pauses or resumes every
 * matching consumer whose state differs.
 */
package app.controllers

import app.meeting.signaling.PeerProducerToggleBroadcastResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rtc.messages.MediaKind as ProtoMediaKind
import media.rtp.MediaKind
import socket.events.inbound.WebSocketPeerMuteModel
import socketservice.MessageListener

internal class ProducerToggleListener(
    private val controller: HiveController,
) : MessageListener {
    override fun onMessage(
        event: Int,
        id: String?,
        payload: ByteArray?,
    ) {
        val hiveRunning = controller.started
        val logger = controller.logger
        val controllerContainer = controller.controllerContainer
        if (!hiveRunning) {
            return
        }
        try {
            val message = PeerProducerToggleBroadcastResponse.ADAPTER.decode(payload!!)
            val producerState = message.producer_state
            val peerId = message.participant_id
            // For example, kind AUDIO gives Audio, while VIDEO or a null producer state gives
            // Video. A null state later fails a !! check and lands in the catch, unless the peer
            // lookup returns first.
            val mediaKind = if (producerState?.kind == ProtoMediaKind.AUDIO) MediaKind.Audio else MediaKind.Video
            val me = controllerContainer.recordingController.localPeerId

            // A local resume broadcast does not return here; it continues through the handling
            // below like any other peer.
            if (peerId == me) {
                if (producerState!!.pause) {
                    // Own producer was paused: toggle the local media to match
                    if (mediaKind == MediaKind.Audio && controllerContainer.roomConfig.settings.audioEnabled) {
                        // launch does not wait, so the handler goes on to return without waiting
                        // for the toggle to complete.
                        controller.scope.launch {
                            controller.controllerContainer.roomConfig.toggleAudio()
                        }
                    } else if (mediaKind == MediaKind.Video && controllerContainer.roomConfig.settings.videoEnabled) {
                        controller.scope.launch {
                            controller.controllerContainer.roomConfig.toggleVideo()
                        }
                    }
                    return
                }
            }
            logger.logInfoMessage("HiveController: Producer toggle broadcast: $peerId producer id: ${producerState?.producerId}")

            // Broadcasts for peers not in joinedParticipants stop here, before any producer or
            // consumer is touched.
            val peer = controller.container.participantController.joinedParticipants.firstOrNull { it.id == peerId } ?: return
            // Only audio reaches the mute callbacks; a video toggle affects only the stored
            // producer and the consumers below.
            if (producerState!!.kind == ProtoMediaKind.AUDIO) {
                if (producerState.pause) {
                    controllerContainer.participantController.onPeerAudioMuted(WebSocketPeerMuteModel(peer.id))
                } else {
                    controllerContainer.participantController.onPeerAudioUnmuted(WebSocketPeerMuteModel(peer.id))
                }
            }
            // find updates only the first stored producer carrying this id.
            val producer = controller.producers.find { producer ->  producer.producerId==producerState.producerId }
            if (producer != null) {
                producer.paused = producerState.pause
            }
            // A consumer must match both the producer id, as its trackId, and the mapped media
            // kind, through rtpParameters.
            val consumers = controller.mediaSession.consumers.values.filter {
                it.trackId == producerState.producerId && it.rtpParameters == mediaKind
            }

            for (consumer in consumers) {
               // Consumers already in the broadcast state are left alone.
               if(consumer.paused!=producerState.pause) {
                   logger.logInfoMessage("HiveController: Consumer ${consumer.consumerId} state mismatch, changing pause state ${consumer.paused} to ${producerState.pause}")
                   // Runs on the main dispatcher; the consumer keeps its own paused flag.
                   CoroutineScope(Dispatchers.Main).launch {
                       if (!producerState.pause) {
                           consumer.resume2()
                       } else {
                           consumer.pause2()
                       }
                   }
               }
            }
        } catch (_: Exception) {
            // The caught exception itself is not passed to the log.
            logger.logInfo("HiveController: Error in producer toggle broadcast handler", null)
        }
    }
}
