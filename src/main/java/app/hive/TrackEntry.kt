package app.hive

import media.rtp.LocalRtpParameters as DtlsParameters
import rtc.encoding.ConsumerTrack
import rtc.encoding.MediaStream2
import rtc.encoding.RtpEncoding

/** Holds a track with its [MediaStream2], encodings and parameters. */
internal class TrackEntry(
    val track: ConsumerTrack,
    val stream: MediaStream2,
    val senders: List<RtpEncoding>?,
    val info: DtlsParameters?,
) {
    /**
     * Always null: it is read-only and nothing else assigns it.
     */
    val extra: List<Any?>? = null
}
