package app.hive

import rtc.encoding.IceServer
import rtc.encoding.MediaDirection
import rtc.encoding.RtcParams
import rtc.encoding.TrackEvent

/** Holds a media direction with its servers, parameters, attributes and track handler. */
internal class NegotiationConfig(
    val direction: MediaDirection,
    val items: List<IceServer>?,
    val params: RtcParams?,
    val attributes: Map<String, Any?>?,
    val tag: Any?,
    val handler: (suspend (TrackEvent) -> Unit)?,
)
