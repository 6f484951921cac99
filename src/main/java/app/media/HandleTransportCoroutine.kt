/*
 * Dispatches transport events from a HiveTransport session by their type string. Each event
 * becomes a signaling call or a log line. Where the caller waits for a reply, a matching
 * "return..." TrackEvent is emitted back onto session.requests. The isSubscriber flag sets the
 * signaling role, blocks producing, and decides which hive collections and transport field are
 * torn down on close. Signaling failures are caught and logged, so the waiting side gets no return
 * event; datachannel offers are answered over the same channel they came on.
 */
package app.media

import app.meeting.signaling.ConsumePeerRequest
import app.meeting.signaling.ProducerCreateRequest
import app.observability.DyteLogger
import hive.ConnectionState
import hive.DCMessage
import hive.HiveConsumer
import hive.HiveProducer
import hive.HiveTransport
import hive.TrackEvent
import hive.ConsumerData
import kotlinx.serialization.json.JsonPrimitive
import rtc.encoding.DataChannel2
import rtc.encoding.MediaKind
import rtc.encoding.SdpType
import rtc.encoding.SessionDescription2
import rtc.encoding.TrackKind
import rtc.messages.CreateTransportRequest
import rtc.messages.MediaKind as ProducerKind
import rtc.messages.Role
import rtc.messages.SessionDescription2 as RtcSessionDescription
import sdp2.SdpUtils.SdpConverter as SdpUtils

/**
 * isSubscriber is fixed per instance, so one handler serves exactly one direction of the given
 * session.
 */
internal class HandleTransportCoroutine(
    private val isSubscriber: Boolean,
    private val hive: DyteHive,
    private val session: HiveTransport,
) {
    /**
     * As an operator invoke, an instance is called like a function. Event types not listed below
     * match no branch and are ignored.
     */
    suspend operator fun invoke(event: TrackEvent) {
        when (event.type) {
            "connectionstatechange" -> {
                // A wrong data type throws ClassCastException here; nothing in this branch catches
                // it.
                val newState = event.data as ConnectionState
                // Only Failed and Disconnected are logged; every other state is ignored, and
                // neither case triggers recovery from here.
                when (newState) {
                    ConnectionState.Failed -> {
                        // A session already marked closed returns without logging.
                        if (session.closed) return
                        val notification = "${session.direction} transport failed"
                        DyteLogger.logWarnMessage("DyteHive: $notification")
                    }

                    ConnectionState.Disconnected -> {
                        if (session.closed) return
                        val notification = "${session.direction} transport disconnected"
                        DyteLogger.logWarnMessage("DyteHive: $notification")
                    }

                    else -> {}
                }
            }

            "negotiate" -> {
                val sdp = event.data as SessionDescription2
                // Not wrapped in try, so a failure in handleSubscriberSignal propagates to the
                // caller and no returnNegotiate is emitted.
                val answer = hive.handleSubscriberSignal(session, sdp)
                session.requests.emit(TrackEvent("returnNegotiate", answer))
            }

            "consumePeer" -> {
                val peerId = event.data as String
                try {
                    val req = ConsumePeerRequest(producing_peer_id = peerId)
                    // Without a producer_id the request covers the peer as a whole, and the reply
                    // map can hold several entries.
                    val res = hive.signaler.consumePeer(req)
                    // A null reply, map, producer_track or producer_state throws inside the try.
                    // The error is only logged and "returnConsumePeer" is never emitted.
                    val consumers = res!!.consumer_ids_map!!
                    // Keys are kept as the server sent them. For example, two entries yield two
                    // ConsumerData under the same two keys, and any kind other than VIDEO becomes
                    // MediaKind.Audio.
                    val map = consumers.map.mapValues { (_, entity) ->
                        ConsumerData(
                            consumerId = entity.consumer_id,
                            streamId = entity.producer_track!!.streamId,
                            trackId = entity.producer_track!!.trackId,
                            screenShare = entity.producer_state!!.screenShare,
                            paused = entity.producer_state!!.pause,
                            kind = if (entity.producer_state!!.kind == ProducerKind.VIDEO) MediaKind.Video else MediaKind.Audio,
                        )
                    }
                    session.requests.emit(TrackEvent("returnConsumePeer", map))
                } catch (e: Exception) {
                    val msg = "consumePeer error: $e"
                    DyteLogger.logErrorMessage("DyteHive: $msg")
                }
            }

            "produce" -> {
                // A subscriber returns silently, so nothing ever answers its produce request.
                if (isSubscriber) return
                @Suppress("UNCHECKED_CAST")
                val data = event.data as Map<String, Any>
                val offer = data["offer"] as SessionDescription2
                val kind = data["kind"] as TrackKind
                val paused = data["paused"] as Boolean
                @Suppress("UNCHECKED_CAST")
                val appMap = data["appData"] as Map<String, Any>?

                val sdp = SdpUtils.parse(offer.sdp)
                // The msid of the last m-section of the matching type is taken. If there is no
                // such section, last throws NoSuchElementException outside the try.
                val mediaKey = if (kind == TrackKind.Video) {
                    sdp.media.last { it.type == "video" }.msid

                } else {
                    sdp.media.last { it.type == "audio" }.msid

                }

                // The offer is wrapped with the PUBLISHER role and its type string lowercased via
                // toString.
                val cwOffer = RtcSessionDescription(Role.PUBLISHER, offer.type.toString().lowercase(), offer.sdp)
                // A missing appData, a missing key or a non-Boolean value all give false.
                val screenShare = (appMap?.get("screenShare") as? Boolean) ?: false
                // A null msid makes mediaKey!! throw before the request is sent, again outside the
                // try.
                val req = ProducerCreateRequest(
                    kind = kind.toString().lowercase(),
                    paused = paused,
                    screen_share = screenShare,
                    description = cwOffer,
                    msid = mediaKey!!,
                )
                try {
                    val res = hive.signaler.createProducer(req)
                    // A null reply or description throws and lands in the catch, so returnProduce
                    // is not emitted.
                    val desc = res!!.description!!
                    // An SDP type string that parseSdpType cannot map returns null and fails here
                    // the same way.
                    val type = hive.parseSdpType(desc.type)!!
                    val answer = SessionDescription2(type, desc.sdp)
                    session.requests.emit(
                        TrackEvent("returnProduce", mapOf("answer" to answer, "producerId" to res.producer_id)),
                    )
                } catch (e: Exception) {
                    val msg = "Create Producer Error: $e"
                    DyteLogger.logErrorMessage("DyteHive: $msg")
                }
            }

            "close" -> {
                // A closing producer's event comes this way too, with its renegotiation as data.
                if (event.data != null) return
                // On a subscriber, a close event is sent for every tracked consumer before
                // recvTransport is cleared.
                if (isSubscriber) {
                    hive.consumers.forEach { (_, consumer) -> hive.eventBus.emitConsumerEvent(TrackEvent("close", consumer)) }
                    hive.recvTransport = null
                } else {
                    // On a publisher, a close event is sent for each producer, then sendTransport
                    // is cleared. Only this branch logs the closure.
                    hive.producersByType.forEach { (_, producer) -> hive.eventBus.emitProducerEvent(TrackEvent("close", producer)) }
                    hive.sendTransport = null
                    DyteLogger.log("DyteHive: ${session.direction} with id = ${session.peerId} closed")
                }
            }

            "connect" -> {
                val sdp = event.data as SessionDescription2
                // The role and the consuming flag both come from isSubscriber, so the two always
                // agree.
                val role = if (isSubscriber) Role.SUBSCRIBER else Role.PUBLISHER
                val desc = RtcSessionDescription(
                    role,
                    sdp.type.toString().lowercase(),
                    sdp.sdp,
                )
                val req = CreateTransportRequest(consuming = isSubscriber, description = desc)
                try {
                    val res = hive.signaler.createTransport(req)
                    // checkId runs before the answer is emitted. If the id check or any !! throws,
                    // returnConnect is never sent.
                    session.checkId(id = res!!.transport_id)
                    val d = res.description!!
                    val type = hive.parseSdpType(d.type)!!
                    val answer = SessionDescription2(sdp = d.sdp, type = type)
                    session.requests.emit(TrackEvent("returnConnect", answer))
                } catch (e: Exception) {
                    // Only the direction is logged; the exception itself is dropped.
                    val msg = "${session.direction} connection error"
                    DyteLogger.logErrorMessage("DyteHive: $msg")
                }
            }

            "consume" -> {
                @Suppress("UNCHECKED_CAST")
                val map = event.data as Map<String, Any>
                val producerId = map["producerId"] as String
                val peerId = map["producingPeerId"] as String

                // Passing producer_id narrows the request to one producer, and the reply is then
                // looked up by that same id.
                val req = ConsumePeerRequest(producing_peer_id = peerId, producer_id = producerId)
                try {
                    val res = hive.signaler.consumePeer(req)
                    val consumeResponse = res!!.consumer_ids_map!!
                    // If the server's map lacks the requested producerId, this throws and is
                    // logged, with no returnConsume.
                    val e = consumeResponse.map[producerId]!!
                    session.requests.emit(
                        TrackEvent(
                            "returnConsume",
                            ConsumerData(
                                e.consumer_id,
                                e.producer_track!!.trackId,
                                e.producer_track!!.streamId,
                                e.producer_state!!.screenShare,
                                e.producer_state!!.pause,
                                if (e.producer_state!!.kind == ProducerKind.VIDEO) {
                                    MediaKind.Video
                                } else {
                                    MediaKind.Audio
                                },
                            ),
                        ),
                    )
                } catch (e: Exception) {
                    val msg = "Error during consuming on server"
                    // Unlike the other branches, the exception is passed to the logger as an
                    // object, not as text.
                    DyteLogger.logError("DyteHive: $msg", e)
                }
            }

            "datachannel" -> {
                @Suppress("UNCHECKED_CAST")
                val data = event.data as Map<String, Any>
                val channel = data["channel"] as DataChannel2
                val parsedMessage = data["parsedMessage"] as DCMessage
                val label = channel.label()

                // Only the subscriber handles messages on the negotiation channel
                if (label == "negotiation" && !isSubscriber) return
                // The outer try catches failures while reading the message or sending the reply;
                // the class casts above it are not covered.
                try {
                    val remoteOffer: SessionDescription2
                    when (parsedMessage.type) {
                        "consumer_toggle" -> {
                            // Mute is true only when the payload value is exactly "true"; a
                            // missing or different value means unmute.
                            val isMuted = parsedMessage.payload["mute"]?.content == "true"
                            val consumerId = parsedMessage.payload["trackId"]?.content
                            DyteLogger.log("DyteHive: consumer_toggle: Id = $consumerId, muted = $isMuted")
                            val consumer = hive.consumers[consumerId]
                            if (consumer == null) {
                                val msg = "consumer_toggle: Id = $consumerId not found"
                                DyteLogger.logInfo("DyteHive: $msg")
                                return
                            }

                            // Action is taken only when the stored state differs from the request.
                            // For example, paused=false with mute "true" leads to pauseConsumer;
                            // paused=true with mute "true" returns here.
                            if (consumer.paused != isMuted) {
                                val msg = "consumer_toggle: state is not same"
                                DyteLogger.logInfo("DyteHive: $msg")
                            } else {
                                return
                            }
                            val producerId = consumer.producerId
                            if (isMuted) hive.pauseConsumer(producerId) else hive.resumeConsumer(producerId)
                            return
                        }

                        "hub-disconnect" -> {
                            // Only a full reconnect emits an empty TrackEvent on hive.channel;
                            // otherwise the event is just logged.
                            val full = parsedMessage.payload["full-reconnect"]?.content == "true"
                            val msg = "media hub disconnected, full reconnect: $full"
                            DyteLogger.log("DyteHive: $msg")
                            if (full) hive.channel.emit(TrackEvent())
                            return
                        }

                        "offer" -> {
                            val offer = parsedMessage.payload["sdp"]?.content!!
                            // Escaped sequences (a backslash followed by r, then a backslash
                            // followed by n) are turned into real newlines before the SDP is
                            // applied.
                            val sdp = offer.replace("\\r\\n", "\n")
                            remoteOffer = SessionDescription2(SdpType.Offer, sdp)
                        }

                        "publisher" -> {
                            // Only a "general-failure" error asks hive to reconnect this session.
                            // Any other publisher message is dropped.
                            if (parsedMessage.payload["error"]?.content == "general-failure") {
                                hive.channel.emit(TrackEvent("reconnect_transport", session))
                            }
                            return
                        }

                        else -> {
                            // Unknown message types are logged and never answered.
                            val msg = "Unknown datachannel event received from hive node: ${parsedMessage.type}"
                            DyteLogger.logWarnMessage("DyteHive: $msg")
                            return
                        }
                    }

                    // Reply with the local answer, or with the error if it could not be created
                    val reply = try {
                        // setRemoteOffer applies the offer and returns the local answer, which is
                        // sent back as an "answer" message.
                        val answer = session.setRemoteOffer(remoteOffer)
                        DCMessage(
                            "answer",
                            mapOf(
                                "type" to JsonPrimitive(answer.type.toString().lowercase()),
                                "sdp" to JsonPrimitive(answer.sdp),
                            ),
                        )
                    } catch (e: Exception) {
                        val msg = "datachannel:events error: $e"
                        DyteLogger.logWarnMessage("DyteHive: $msg")
                        // If the exception has no message, the !! throws here, and the outer catch
                        // logs instead of sending a reply.
                        DCMessage("error", mapOf("error" to JsonPrimitive(e.message!!)))
                    }

                    // The reply goes out through hive.sendChunked on the same channel the offer
                    // arrived on.
                    hive.sendChunked(reply, channel)
                } catch (e: Exception) {
                    // The channel label is read again here, so the log names the channel where
                    // handling failed.
                    val msg = "Unable to handle the incoming datachannel message on ${channel.label()}"
                    DyteLogger.logWarnMessage("DyteHive: $msg")
                }
            }
        }
    }
}
