package socket.events.inbound

import kotlinx.serialization.Serializable
import outbound.Codec
import outbound.HeaderExtension

/** The RTP parameters of a producer or consumer, as the room node sends and takes them. */
@Serializable
data class RtpParameters2(
    val codecs: List<Codec> = listOf(),
    val headerExtensions: List<HeaderExtension> = listOf(),
    val encodings: List<Encodings> = listOf(),
    val rtcp: Rtcp? = null,
    val mid: String? = null,
)
