/*
 * Extends ProducerInfo with a local id, handler, track and enable and pause flags; kind goes only
 * to the superclass.
 */
package hive

import app.hive.ProducerHandler
import rtc.encoding.ConsumerTrack
import rtc.encoding.MediaKind

class ProducerInfo2(
  val id: String?,
  override val producerId: String,
  override val producingPeerId: String,
  kind: MediaKind?,
  override val closed: Boolean?,
  override val appData: Map<String, Any>?,
  val localId: String,
  val handler: ProducerHandler,
  val track: ConsumerTrack?,
  val enabled: Boolean?,
  unscaleRate: Long?,
  val paused: Boolean? = null
) :
  ProducerInfo(
    producerId = producerId,
    producingPeerId = producingPeerId,
    kind = kind,
    closed = closed,
    appData = appData
  )
