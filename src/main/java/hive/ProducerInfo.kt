package hive

import rtc.encoding.MediaKind

/**
 * Open properties let subclasses override them; closed and appData may be null.
 */
open class ProducerInfo(
  /** Producer id. */
  open val producerId: String,
  /** Associated peer. */
  open val producingPeerId: String,
  /** Media kind. */
  kind: MediaKind?,
  open val closed: Boolean?,
  open val appData: Map<String, Any>?
)
