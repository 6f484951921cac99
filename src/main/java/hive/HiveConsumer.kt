/*
 * Wraps a received media track built from a ProducerInfo2 and reports its lifecycle through
 * emitter. The init block starts a coroutine in the given scope that forwards the track's onEnded
 * flow to a ConsumerEventEmitter. close, pause2 and resume2 update the flags, toggle the track and
 * emit a TrackEvent of type "close", "pause" or "resume". Once closed, pause2 and resume2 only
 * log, and a second close returns early.
 */
package hive

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import media.rtp.Logger2 as MediaLogger
import rtc.encoding.ConsumerTrack
import rtc.encoding.MediaKind
import rtc.encoding.RtcStatsReport

class HiveConsumer(
  info: ProducerInfo2,
  private val coroutineScope: CoroutineScope,
  @JvmField val logger: MediaLogger
) {
  /** Consumer id. */
  val consumerId = info.id!!

  val producerId = info.localId

  val trackId = info.producerId

  private val appData = info.handler

  private val transport = info.track!!

  /** The track the consumer receives. */
  val track: ConsumerTrack get() = transport

  var closed = false
    private set

  /**
   * A null enabled value counts as false, so close then stops the track.
   */
  private val `internal` = info.enabled ?: false

  /** Paused flag. */
  var paused = info.paused ?: false

  val label = info.producingPeerId

  val rtpAppData = info.appData

  /**
   * The track's kind is converted through its string form.
   */
  val rtpParameters: MediaKind = MediaKind.fromString(transport.kind.toString())


  /**
   * With no replay, an event emitted while nobody collects is lost, and emit suspends until every
   * current collector takes it.
   */
  @JvmField val emitter: MutableSharedFlow<TrackEvent> = MutableSharedFlow()

  init {
    coroutineScope.launch {
      transport.onEnded
        .collect(ConsumerEventEmitter<Unit>(this@HiveConsumer))
    }
  }

  /** The statistics of what this consumer's track receives. */
  suspend fun getStats(): RtcStatsReport? = appData.pc.getStats(transport)

  /**
   * Closes the Consumer.
   */
  suspend fun close(reason: String) {
    // The early return means a repeated close emits no second "close" event.
    if (closed)
      return

    logger.debug("DyteMediaClient: HiveConsumer: close() with reason: $reason")
    closed = true

    if (!`internal`) {
      try {
        // Only kotlin.Error is caught here, so an Exception from stop propagates and skips the
        // close event, though closed is already true.
        transport.stop()
      } catch (error: kotlin.Error) {
        logger.error(error.toString())
      }
    }

    emitter.emit(TrackEvent("close", reason))
  }

  /**
   * Pauses receiving media.
   */
  suspend fun pause2() {
    logger.debug("DyteMediaClient: HiveConsumer: pause() for $consumerId")

    if (closed) {
      logger.debug("DyteMediaClient: HiveConsumer: pause(): Consumer closed")
      return
    }

    paused = true
    // Disabling the track stops playback while the consumer stays open.
    transport.setEnabled(false)
    emitter.emit(TrackEvent("pause", null))
  }

  /**
   * Resumes receiving media.
   */
  suspend fun resume2() {

    logger.debug("DyteMediaClient: HiveConsumer: resume() for $consumerId")

    if (closed) {
      logger.debug("DyteMediaClient: HiveConsumer: resume(): Consumer closed")
      return
    }

    paused = false
    transport.setEnabled(true)
    emitter.emit(TrackEvent("resume", null))
  }

}
