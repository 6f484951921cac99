/*
 * Groups a track, its stream, encodings, RTP parameters and flags; closed and paused are always
 * null, since nothing can set them.
 */
package hive

import rtc.encoding.ConsumerTrack
import rtc.encoding.MediaStream2
import rtc.encoding.RtpEncoding
import media.rtp.LocalRtpParameters as RtpParameters

class StreamConfig(
  val track: ConsumerTrack?,
  val stream: MediaStream2,
  val encodings: List<RtpEncoding>?,
  val params: RtpParameters?,
  val enabled: Boolean?,
  val appData: Map<String, Any>?,
) {
  val closed: Boolean? = null
  val paused: Boolean? = null
}
