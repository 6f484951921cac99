package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stats for one outbound video stream, grouped by the report type each field comes from. The
 * SerialName fixes the name written for this class in polymorphic output, so renaming or moving
 * the class leaves serialized data unchanged. No property has a default value, so every argument
 * must be given when constructing, including nulls. Null means the value was not available.
 * Counters are typed Double rather than Long, so very large totals lose exactness. remoteData is
 * the only var: it can be attached after the local outbound values are built. Because it is a
 * constructor property of a data class, changing it changes equals and hashCode. An instance
 * stored in a hash-based set or map should not have remoteData changed while stored.
 */
@Serializable
@SerialName("io.evbenor.callstats.OutboundVideoStreamStats")
data class OutboundVideoStreamStats(
    /**
     *  outbound-rtp
     */
    val hugeFramesSent: Double?,
    /**
     *  outbound-rtp
     * 	Pictures loss indicator count received from the remote.
     */
    val pliCount: Double?,
    /**
     * 	outbound-rtp
     * 	The total number of QP (Quantization Parameter) for all encoded frames.
     * 	The total is the sum of each frames quantization parameters.
     */
    val qpSum: Double?,
    /**
     *  outbound-rtp
     * 	The total number of frames that have been encoded
     */
    val framesEncoded: Double?,
    /**
     *  outbound-rtp
     * 	The total number of frames that have been sent
     */
    val framesSent: Double?,
    /**
     *  outbound-rtp
     * 	The total number of key frames encoded for this stream that were encoded as
     * 	key frames. This is only available for video streams.
     */
    val keyFramesEncoded: Double?,
    /**
     *  outbound-rtp
     * 	The implementation of the encoder. This may say the name of hardware vendor
     * 	such as Intel or NVidia. Other possible values are 'libvpx' for software VP8
     * 	and VP9 encoding, and 'libx264' for software H.264 encoding.
     */
    val encoderImplementation: String?,
    /**
     *  outbound-rtp
     *
     * 	none - the resolution and/or framerate is not limited
     * 	other (default) - the resolution and/or framerate is primarily limited due to a reason not explicitly enumerated here.
     * 	cpu - the resolution and/or framerate is primarily limited due to CPU load.
     * 	bandwidth - the resolution and/or framerate is primarily limited due to the available bandwidth.
     */
    val qualityLimitationReason: String?,
    /**
     *  outbound-rtp
     * 	The number of times the resolution has been changed due to quality limitations (qualityLimitationReason is not "none"). This does not include granular changes in resolution due to load balancing.
     */
    val qualityLimitationResolutionChanges: Double?,
    /**
     *  outbound-rtp
     * 	The total number seconds that have been spent encoding the framesEncoded frames
     */
    val totalEncodeTime: Double?,
    /**
     *  outbound-rtp
     * 	The sum of all packet send delays across all sent packets for this transport
     */
    val totalPacketSendDelay: Double?,
    /**
     *  outbound-rtp
     * 	Height of last encoded frame  Zero if no frame has been encoded yet
     */
    val frameHeight: Double?,
    /**
     *  outbound-rtp
     * 	Width of last encoded frame  Zero if no frame has been encoded yet
     */
    val frameWidth: Double?,
    /**
     *  outbound-rtp
     * 	Number of frames dropped due to congestion control. This value should
     * 	be identical for all outbound-rtp streams associated with a local
     * 	media source.
     */
    val droppedFrames: Double?,
    /**
     *  outbound-rtp
     * 	The mean frame rate of sent outbound stream. The number of frames
     *  sent over the duration of the whole call. It is the framesEncoded
     * 	divided by the call duration.
     */
    val frameRateMean: Double?,
    /**
     *  outbound-rtp
     * 	The total number of frames that have failed to be sent because
     * 	of an encoding failure.
     */
    val framesDropped: Double?,
    /**
     *  outbound-rtp
     */
    val framesPerSecond: Double?,
    /**
     *  outbound-rtp
     * 	Full intra request indicator count received from the remote
     */
    val firCount: Double?,
    /**
     *  outbound-rtp
     * 	The number of bytes sent for all SSRCs identified by ssrc. This
     * 	includes retransmissions (for video)
     */
    val bytesSent: Double?,
    /**
     *  outbound-rtp
     * 	Total number of RTP packets sent for this SSRC, including retransmissions
     * 	(for video)
     */
    val packetsSent: Double?,
    /**
     *  outbound-rtp
     * 	The number of bytes sent as retransmissions for this SSRC.
     */
    val retransmittedBytesSent: Double?,
    /**
     *  outbound-rtp
     * 	The number of RTP packets re-sent for this SSRC.
     */
    val retransmittedPacketsSent: Double?,
    /**
     * 	remote-inbound-rtp
     * 	Statistics reported by the remote endpoint for this stream.
     */
    var remoteData: RemoteInboundStreamStats?,
    /**
     *  outbound-rtp
     *  The count of RTCP Negative ACKnowledgement (NACK) messages
     * 	received by the local sender.
     */
    val nackCount: Double?
)
