package outbound

import kotlinx.serialization.Serializable
import socket.events.inbound.EventPayload

/** A transport the room node created (the ack of CREATE_WEB_RTC_TRANSPORT): its ICE and DTLS parameters. */
@Serializable
data class WebRtcCreateTransportModel(
    val id: String? = null,
    val iceParameters: IceParameters? = null,
    val iceCandidates: List<IceCandidate>? = null,
    val dtlsParameters: DtlsConnectPayload? = null,
) : EventPayload()
