package app.media

import rtc.encoding.ConsumerTrack
import rtc.encoding.MediaStream2

/** A local track to send on the hive, with its stream and what it is sent as. */
class ProducerRequest(val track: ConsumerTrack, val stream: MediaStream2, val trackType: TrackType)
