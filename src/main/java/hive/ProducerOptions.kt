/*
 * Input to HiveProducer, which reads closed as its useTrack flag and paused as mainSource.
 */
package hive

import app.hive.ProducerHandler
import rtc.encoding.ConsumerTrack

data class ProducerOptions(
  val id: String,
  val peerId: String?,
  val track: ConsumerTrack,
  val closed: Boolean,
  val enabled: Boolean,
  val paused: Boolean,
  val handler: ProducerHandler,
  val appData: Map<String, Any>?,
  val unscaleRate: Long?
)
