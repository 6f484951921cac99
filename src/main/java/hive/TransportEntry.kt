package hive

import rtc.encoding.ConsumerTrack
import app.media.rtc.TransceiverHolder as RtpAppData
import rtc.encoding.RtpReceiver

/**
 * One receiver with its mid; track and transceiver may be absent.
 */
internal class TransportEntry(
  val mid: String,
  val receiver: RtpReceiver,
  val track: ConsumerTrack?,
  val transceiver: RtpAppData?
)
