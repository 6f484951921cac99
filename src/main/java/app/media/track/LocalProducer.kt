package app.media.track

import media.rtp.LocalRtpParameters
import rtc.encoding.RtpSender

/**
 * The sender may be null; the id and RTP parameters are always set.
 */
class LocalProducer (
    val localId: String,
    val rtpParameters: LocalRtpParameters,
    val rtpSender: RtpSender?
)
