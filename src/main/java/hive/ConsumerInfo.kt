/*
 * Extends ConsumerData with producer id, producing peer id and optional app data; the six shared
 * fields pass straight to the base constructor.
 */
package hive

import rtc.encoding.MediaKind

internal class ConsumerInfo(
  override val consumerId: String,
  override val trackId: String,
  override val streamId: String,
  override val screenShare: Boolean,
  override val paused: Boolean,
  override val kind: MediaKind,
  val producerId: String,
  val producingPeerId: String,
  val appData: Map<String, Any>?
) : ConsumerData(consumerId, trackId, streamId, screenShare, paused, kind)
