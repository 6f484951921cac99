/*
 * Holds the ids, screen-share and pause flags and media kind of one consumed track.
 */
package hive

import rtc.encoding.MediaKind

open class ConsumerData(
  open val consumerId: String,
  open val trackId: String,
  open val streamId: String,
  open val screenShare: Boolean,
  open val paused: Boolean,
  open val kind: MediaKind,
)
