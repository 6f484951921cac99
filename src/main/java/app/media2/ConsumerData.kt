/*
 * A data holder for a consumer's ids, media kind, RTP parameters and app data, plus an optional
 * CompletableDeferred.
 */
package app.media2

import media.rtp.LocalRtpParameters
import media.rtp.MediaKind
import kotlinx.coroutines.CompletableDeferred

class ConsumerData(
    val id : String,
    val producerId : String,
    val kind : MediaKind,
    val rtpParameters : LocalRtpParameters,
    val appData : Map<String, Any>,
    val deferred : CompletableDeferred<Unit>?,
    val peerId: String,
)
