package app.media2

import media.rtp.LocalRtpParameters
import media.rtp.MediaKind

/**
 * Not a data class, so equality is by reference. deferred may be null.
 */
class ConsumerData(
    val id : String,
    val producerId : String,
    val kind : MediaKind,
    val rtpParameters : LocalRtpParameters,
    val appData : Map<String, Any>,
    val deferred : fe.d_2<fe.z_2>?,
    val peerId: String,
)
