package hive

import rtc.encoding.ConsumerTrack
import rtc.encoding.RtpAppData
import rtc.encoding.RtpReceiver

/**
 * One receiver with its mid; rtpParameters and appData may be absent.
 */
internal class TransportEntry(
  val mid: String,
  val receiver: RtpReceiver,
  val rtpParameters: ConsumerTrack?,
  val appData: RtpAppData?
)
