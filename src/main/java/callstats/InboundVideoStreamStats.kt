package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** What one received video stream reports in its inbound-rtp stat. */
@Serializable
@SerialName("io.evbenor.callstats.InboundVideoStreamStats")
data class InboundVideoStreamStats(
    val framesDecoded: Double?,
    val keyFramesDecoded: Double?,
    val framesReceived: Double?,
    val decoderImplementation: String?,
    val frameHeight: Double?,
    val frameWidth: Double?,
    val droppedFrames: Double?,
    val frameRateMean: Double?,
    val framesDropped: Double?,
    val framesPerSecond: Double?,
    val firCount: Double?,
    val bytesReceived: Double?,
    val packetsReceived: Double?,
    val packetsLost: Double?,
    val jitter: Double?,
    val nackCount: Double?,
)
