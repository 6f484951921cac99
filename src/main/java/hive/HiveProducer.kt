/*
 * Controls one sending track: it pauses, resumes, swaps and closes it, and reports each change as
 * a TrackEvent on its flow. Three flags fixed at construction choose the effects. sendEnabled
 * toggles the track's enabled state, mainSource detaches and reattaches the track on the handler's
 * sender, and useTrack stops tracks the producer gives up. A closed producer ignores pause and
 * resume and rejects replaceTrack.
 */
package hive

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import media.rtp.Logger2
import rtc.encoding.ConsumerTrack
import rtc.encoding.RtcStatsReport
import rtc.encoding.TrackState

class HiveProducer constructor(
  options: ProducerOptions,
  private val coroutineScope: CoroutineScope,
  @JvmField val logger: Logger2
) {

  val producerId = options.id
  private val peerId = options.peerId!!
  var closed = false
    private set
  private val handler = options.handler
  var track: ConsumerTrack = options.track
    private set
  val kind = track.kind()
  /**
   * Starts paused only when options.enabled is true and the track is disabled; enabled=true with
   * track.enabled=false gives paused=true.
   */
  private var paused = options.enabled && !track.enabled
  private val useTrack = options.closed
  private val sendEnabled = options.enabled
  private val mainSource = options.paused
  val appData = options.appData

  @JvmField val events = MutableSharedFlow<TrackEvent>()

  /** The statistics of what this producer's sender sends. */
  suspend fun getStats(): RtcStatsReport? =
    handler.entries.values.firstOrNull { it.sender().track?.id == track.id }?.let { handler.pc.getStats(it.sender()) }

  init {
    // Each ended signal from the first track goes to a ProducerEventEmitter; the collector runs in
    // coroutineScope, not in the producer.
    coroutineScope.launch { track.onEnded.collect(ProducerEventEmitter<Unit>(this@HiveProducer)) }
  }

  /**
   * The closed flag makes repeated calls return at once, so the close event is emitted at most
   * once.
   */
  suspend fun close(reason: String?) {
    if (closed) {
      return
    }
    logger.info("DyteMediaClient: HiveProducer: close() with reason: $reason")
    closed = true
    try {
      // Only Error subclasses are caught and logged; other exceptions reach the caller before
      // closed is reported.
      if (useTrack) track.stop()
    } catch (e: Error) {
      logger.error(e.toString())
    }

    // For these two reasons the handler is not asked to stop sending, and the close event carries
    // no payload.
    if (reason == "transport closed" || reason == "disconnection cleanup") {
      events.emit(TrackEvent("close", null))
      return
    }

    // Otherwise the event carries the handler's offer SDP, its action and the reason for
    // subscribers.
    val request = handler.stopSending(peerId)

    events.emit(
      TrackEvent("close", mapOf("offerSdp" to request.offerSdp, "callback" to request.action, "reason" to reason))
    )
  }

  suspend fun pause() {
    logger.info("DyteMediaClient: HiveProducer: pause() for $producerId")
    // As in resume, a closed producer is left as is.
    if (closed) {
      logger.info("DyteMediaClient: HiveProducer: pause(): Producer closed")
      return
    }
    paused = true;
    if (sendEnabled) {
      track.setEnabled(false);
    }

    // Detaching the sender here is what lets replaceTrack skip the handler while paused.
    if (mainSource) {
      handler.replaceTrack(peerId, null);
    }
    events.emit(TrackEvent("pause", null));
  }

  suspend fun replaceTrack(newTrack: ConsumerTrack?) {
    logger.info("DyteMediaClient: HiveProducer: replaceTrack() with ${newTrack?.id()}");

    // Even on a closed producer, a supplied track is stopped when useTrack is set, and then the
    // call fails.
    if (closed) {
      if (newTrack != null && useTrack) {
        try {
          newTrack.stop()
        } catch (e: Error) {
          logger.error("DyteMediaClient: HiveProducer: error on replaceTrack(): ${e.message}");
        }
      }
      throw IllegalStateException("Producer closed")
    }

    if (newTrack == null) throw IllegalArgumentException("Track required");
    if (newTrack != null && newTrack.readyState is TrackState.Ended) throw IllegalStateException("Track ended");


    if (newTrack == track) {
      logger.info("DyteMediaClient: HiveProducer: replaceTrack(): Same track, ignored");
      return;
    }

    // When mainSource is set and the producer is paused, the sender stays detached; the later
    // resume attaches the new track, because it passes the current track.
    if (!mainSource || !paused) {
      handler.replaceTrack(peerId, newTrack);
    }

    // The old track is stopped only after the handler has been switched away from it.
    try {
      if (useTrack) track.stop()
    } catch (e: Error) {
      logger.error(e.toString())
    }

    track = newTrack!!;
    // The new track takes on the producer's paused state: it is disabled while paused and enabled
    // otherwise.
    if (sendEnabled) {
      if (!paused) {
        track.setEnabled(true);
      } else {
        track.setEnabled(false);
      }
    }

    // The new track's events are collected in coroutineScope, as the first track's are.
    coroutineScope.launch { track.onEnded.collect(ProducerEventEmitter<Unit>(this@HiveProducer)) }

  }

  suspend fun resume() {
    logger.info("DyteMediaClient: HiveProducer: resume() for $producerId");

    if (closed) {
      logger.info("DyteMediaClient: HiveProducer: resume(): Producer closed");
      return;
    }
    // The paused flag is cleared before the handler call, so a replaceTrack made during the
    // suspension goes straight to the sender.
    paused = false;
    if (sendEnabled) {
      track.setEnabled(true);
    }

    if (mainSource) {
      handler.replaceTrack(peerId, track);
    }
    events.emit(TrackEvent("resume", null));

  }
}
