package app.hive

import rtc.encoding.IceServer
import app.media.rtc.TransceiverDirection as MediaDirection
import app.media2.IceParameters as RtcParams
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
