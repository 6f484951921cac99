/*
 * Inbound event payload describing a consumer: the peer and producer it links, its kind, type, RTP
 * parameters, optional app data and two pause flags.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only rtpParameters and appData may be absent on decode; both pause flags are required.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConsumerModel")
data class WebSocketConsumerModel(
    val peerId: String,
    val producerId: String,
    val id: String,
    val kind: String,
    val rtpParameters: RtpParameters2 = RtpParameters2(),
    val type: String,
    val appData: AppData? = null,
    val remotelyPaused: Boolean,
    val producerPaused: Boolean
) : EventPayload()
