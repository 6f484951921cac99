/*
 * Groups a track id, media kind and RTP parameters, none of which may be null.
 */
package app.media.track

import media.rtp.LocalRtpParameters
import media.rtp.MediaKind

class ConsumerInfo (
    val trackId: String,
    val kind: MediaKind,
    val rtpParameters: LocalRtpParameters
)
