package app.media.track

import media.rtp.LocalRtpParameters
import transport.Transport

/**
 * Transport may be null; the id and RTP parameters are always set.
 */
class LocalProducer (
    val localId: String,
    val rtpParameters: LocalRtpParameters,
    val transport: Transport?
)
