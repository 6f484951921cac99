/*
 * Bundles a local id with a track, receiver and stream, each of which may be null.
 */
package app.media.track

import rtc.encoding.ConsumerTrack
import rtc.encoding.MediaStream2
import rtc.encoding.RtpReceiver

class ProducerInfo(
    val localId: String,
    val track: ConsumerTrack?,
    val settings: RtpReceiver?,
    val stream: MediaStream2?
)
