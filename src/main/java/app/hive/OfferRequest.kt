package app.hive

import rtc.encoding.SessionDescription2

/** Holds an SDP offer together with the suspend action to run for it. */
internal open class OfferRequest(
    open val offerSdp: SessionDescription2,
    open val action: suspend (SessionDescription2) -> Any?,
)
