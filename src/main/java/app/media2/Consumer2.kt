/*
 * Holds the settings of one consumed track: its stream, encodings, optional codec parameters,
 * pause and stop flags, app data and source. It has no behaviour of its own.
 */
package app.media2

import media.rtp.LocalRtpCodecParameters
import rtc.encoding.ConsumerTrack
import rtc.encoding.MediaStream2
import rtc.encoding.RtpEncoding

class Consumer2(
    val track: ConsumerTrack,
    val stream: MediaStream2, val encodings: List<RtpEncoding>,
    val rtpParameters: LocalRtpCodecParameters?,
    val paused: Boolean,
    val stopTracks: Boolean,
    val disableTrackOnPause: Boolean,
    // Custom app data.
    val appData: Map<String, Any>, val source: String // Source.
) {
}
