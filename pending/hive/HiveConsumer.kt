package hive

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import media.rtp.Logger2 as MediaLogger

class HiveConsumer(
  info: HiveConsumerOptions,
  private val coroutineScope: CoroutineScope,
  private val logger: MediaLogger
) {
  /** Consumer id. */
  private val consumerId = info.id!!

  private val producerId = info.localId

  private val trackId = info.producerId

  private val appData = info.handler

  private val transport = info.track!!

  private var closed = false

  /**
   * When true, close leaves the transport open.
   */
  private val `internal` = info.enabled ?: false

  /** Paused flag. */
  private var paused = info.paused ?: false

  private val label = info.producingPeerId

  private val rtpAppData = info.appData

  private val rtpParameters = transport.rtpParameters


  private val emitter: MutableSharedFlow<TrackEvent> = MutableSharedFlow()

  /**
   * Collection runs in the caller's scope and ends only when that scope is cancelled.
   */
  init {
    coroutineScope.launch {
      transport.eventFlow()
        .collect(ConsumerEventEmitter(this@HiveConsumer))
    }
  }

  /**
   * Closes the Consumer.
   */
  suspend fun close(reason: String) {
    // Repeated calls return here without logging or emitting again.
    if (closed)
      return

    logger.debug("DyteMediaClient: HiveConsumer: close() with reason: $reason")
    closed = true

    if (!`internal`) {
      // Only kotlin.Error is caught; an Exception propagates with closed already true and no close
      // event emitted.
      try {
        transport.close()
      } catch (error: kotlin.Error) {
        logger.error(error.toString())
      }
    }

    // The flow has no replay or buffer: emit suspends until subscribers take it, and is lost when
    // none exist.
    emitter.emit(TrackEvent(type = "close", message = reason))
  }

  /**
   * Pauses receiving media.
   */
  suspend fun pause() {
    logger.debug("DyteMediaClient: HiveConsumer: pause() for $consumerId")

    if (closed) {
      logger.debug("DyteMediaClient: HiveConsumer: pause(): Consumer closed")
      return
    }

    // Does not check the current state, so repeated pauses emit repeated events.
    paused = true
    transport.setEnabled(false)
    emitter.emit(TrackEvent(type = "pause", message = null))
  }

  /**
   * Resumes receiving media.
   */
  suspend fun resume() {

    logger.debug("DyteMediaClient: HiveConsumer: resume() for $consumerId")

    if (closed) {
      logger.debug("DyteMediaClient: HiveConsumer: resume(): Consumer closed")
      return
    }

    paused = false
    transport.setEnabled(true)
    emitter.emit(TrackEvent(type = "resume", message = null))
  }

}
