/*
 * Ties a track and its stream to a list of RTP encodings and optional codec parameters; only the
 * parameters may be null.
 */
package app.media.track

import media.rtp.LocalRtpCodecParameters
import rtc.encoding.ConsumerTrack
import rtc.encoding.MediaStream2
import rtc.encoding.RtpEncoding

class TrackEncodings(
    val track: ConsumerTrack,
    val encodings: List<RtpEncoding>,
    val parameters: LocalRtpCodecParameters?,
    val stream: MediaStream2
)
