/*
 * Tears down a remote consumer when its track reports a close event, and updates participant state
 * and the hive's two consumer maps. The handler looks up the stored consumer, then the participant
 * mapped to that consumer id, and branches on the screenShare flag and the media kind.
 * Screen-share video clears the participant's screen-share track and reports that sharing ended,
 * camera video disables video and notifies listeners, and the remaining case reports an audio
 * mute. Each branch that gets past both lookups removes the entries from consumers and
 * tracksByConsumerId.
 */
package app.media

import app.observability.DyteLogger
import hive.HiveConsumer
import hive.TrackEvent
import rtc.encoding.MediaKind
import socket.events.inbound.WebSocketPeerMuteModel

class ConsumerCloseHandler(private val hive: DyteHive, private val consumer: HiveConsumer) {
    operator fun invoke(event: TrackEvent) {
        if (event.type == "close") {
            // The local consumer shadows the constructor property: this.consumer supplies the
            // lookup id, while consumer is the stored entry used below.
            val consumer = hive.consumers[this.consumer.consumerId] ?: run {
                DyteLogger.logWarnMessage("DyteHive::handleCloseConsumer::No consumer found for ${this.consumer.consumerId}")
                return
            }

            // With no participant mapping it logs, forgets the consumer and returns.
            val participant =
                hive.tracksByConsumerId[this.consumer.consumerId] ?: run {
                    hive.consumers.remove(consumer.consumerId)
                    return DyteLogger.logWarnMessage("DyteHive::handleCloseConsumer::No participant found for consumer id ${this.consumer.consumerId}")
                }

            // Only a stored value equal to Boolean true counts, so a missing app data map, a
            // missing key or the string "true" all give false.
            val screenShare = (consumer.rtpAppData?.get("screenShare") == true)
            val meeting = hive.meeting
            val mediaKind = consumer.rtpParameters

            if (screenShare) {
                if (mediaKind == MediaKind.Video) {
                    // Inside this initializer the name participant still means the mapped
                    // participant from above, because a local val is not in scope in its own
                    // initializer.
                    val participant = meeting.sessionStore.participants.firstOrNull {
                        it.id == participant.id
                    }
                    // If the participant has left the session store, only the map entries are dropped.
                    if (participant != null) {
                        participant.screenShareTrack = null

                        meeting.participantController.onPeerScreenSharedEnded(participant)
                    }
                    hive.consumers.remove(consumer.consumerId)
                    hive.tracksByConsumerId.remove(this.consumer.consumerId)
                } else {
                    hive.consumers.remove(consumer.consumerId)
                    hive.tracksByConsumerId.remove(this.consumer.consumerId)
                }
            } else {
                val participantController = meeting.participantController
                if (mediaKind == MediaKind.Video) {
                    participant.setVideoEnabled(false)
                    participantController.participantListener?.addListener(participant)
                    participantController.notifyVideoChanged(participant)
                } else {
                    participantController.onPeerAudioMuted(
                        WebSocketPeerMuteModel(
                            peerId = participant.id
                        )
                    )
                }
                hive.consumers.remove(consumer.consumerId)
                hive.tracksByConsumerId.remove(this.consumer.consumerId)
            }
        }
    }
}
