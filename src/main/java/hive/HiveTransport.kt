/*
 * Runs one peer connection, through HiveUnifiedPlan, as either a sending or a receiving transport,
 * and talks to a server only through two shared flows: requests and notices go out on events, and
 * replies come back on requests. init must run first, because it starts the collectors that feed
 * connection state and the one-shot iceConnected result, which connect, produce, consume and
 * consumePeer all wait on. produce is serialised by a mutex: it sends an offer, applies the
 * server's answer and registers a HiveProducer. On the receiving side, consume and consumePeer get
 * consumer data from the server, and _consumerCreationTask pairs it with the remote track from
 * _onTrack under a shared "streamId:kind" key, with a five-second limit. close tears everything
 * down once.
 */
package hive

import app.hive.HiveUnifiedPlan
import app.hive.NegotiationConfig
import app.hive.TrackEntry as SendOptions
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import media.rtp.Logger2
import sdp.RtcpFb
import sdp2.SdpUtils
import rtc.encoding.ConsumerTrack
import rtc.encoding.DataChannel2
import rtc.encoding.TrackState as MediaStreamTrackState
import app.media.rtc.OfferOptions as OfferAnswerOptions
import rtc.encoding.SessionDescription2 as SessionDescription
import rtc.encoding.TrackEvent
import app.media.rtc.TransceiverDirection as TransportDirection

class HiveTransport(
  private val options: TransportOptions,
  private val coroutineScope: CoroutineScope,
  val logger: Logger2
) {

  /**
   * Throws NullPointerException at construction when options.id is null; the same value is also
   * the starting value of id.
   */
  val peerId: String = options.id!!
  val direction: TransportDirection = options.direction
  val unifiedPlan: HiveUnifiedPlan = HiveUnifiedPlan(coroutineScope, logger)

  /** The id the server gave this transport; the local id until the server answers. */
  var id: String = peerId
    /**
     * Changed only through checkId.
     */
    private set

  /**
   * Set once by close(). produceInternal, consume, consumePeer and _consumerCreationTask refuse to
   * work once it is set.
   */
  var closed: Boolean = false
  /**
   * Mirrors the last value of unifiedPlan.connectionState, written by the collector started in
   * init.
   */
  private var state: ConnectionState = ConnectionState.New

  /** The connection state as the data-channel event sink last reported it. */
  var connectionState: ConnectionState = ConnectionState.New
  val connectionStatus = MutableStateFlow(false)
  val dataChannels: MutableMap<String, DataChannel2> = mutableMapOf()
  internal val pendingChunks: MutableMap<String, Array<DCMessageChunked?>> = mutableMapOf()

  /**
   * Keyed by the server's producerId. Filled by produceInternal and emptied by close.
   */
  private val producers: MutableMap<String, HiveProducer> = mutableMapOf()
  /**
   * Keyed by consumerId and filled by the task handler in _consumerCreationTask.
   */
  val consumers: MutableMap<String, HiveConsumer> = mutableMapOf()
  /**
   * Keyed by remote track id. Set in _onTrack, removed when that track ends, and cleared by close.
   */
  private val producerHandlers = mutableMapOf<String, TransportEntry>()
  var connected: Boolean = false
  /**
   * Completed only by the first value of unifiedPlan.onIceConnected, because later complete calls
   * have no effect. Every await therefore sees that first outcome, while connected follows each
   * later value.
   */
  private val iceConnected: CompletableDeferred<Boolean> = CompletableDeferred()

  private val serialScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))

  /**
   * Outgoing side: the produce, consume, consumePeer and connect requests, the "newproducer" and
   * "close" notices, and events forwarded from producers.
   */
  val events = MutableSharedFlow<HiveController>()
  val requests = MutableSharedFlow<HiveController>()

  private val pendingTimers: MutableMap<String, Any> = mutableMapOf()

  // Consume handlers
  private val pendingConsumers: MutableMap<String, Any> = mutableMapOf()
  /**
   * Consumer tasks waiting for their remote track, keyed "streamId:kind" like pendingProducers.
   */
  private val pendingConsumerTasks: MutableMap<String, suspend (TransportEntry) -> Unit> = mutableMapOf()
  /**
   * Track events that arrived before any consumer task asked for them. A later
   * _consumerCreationTask with the same key takes them.
   */
  private val pendingProducers: MutableMap<String, TrackEvent> = mutableMapOf()

  private val options2: Map<String, Any?> = options.deviceInfo ?: emptyMap()
  /**
   * Held only by produce, so at most one produce exchange is in flight.
   */
  private val mutex = Mutex()


  /**
   * Emits [request] and returns the data of the first reply on [requests] that [isReply]. The wait
   * starts before the request goes out: the handler may answer before this coroutine runs again.
   */
  @Suppress("UNCHECKED_CAST")
  private suspend fun <T> request(request: HiveController, isReply: suspend (HiveController) -> Boolean): T = coroutineScope {
    val reply = async(start = CoroutineStart.UNDISPATCHED) { requests.filter(isReply).first() }
    events.emit(request)
    // The cast to T is unchecked, so a reply whose data has another type fails where the caller
    // first uses it. There is no timeout: the call stays suspended until a matching reply arrives
    // or the scope is cancelled.
    reply.await().data as T
  }

  /**
   * Suspends for as long as the producer's event flow runs, forwarding each event unchanged onto
   * events.
   */
  suspend fun handleProduce(producer: HiveProducer) {
    producer.events.collect { event ->
      events.emit(event)
    }
  }

  /**
   * Reached through the OnTrackReference handed to unifiedPlan in init. It files the track under
   * "firstStreamId:kind", then either runs the waiting consumer task or parks the event.
   */
  suspend fun _onTrack(event: TrackEvent) {
    val track = event.track
    // Throws if the event carries no streams.
    val key = event.streams[0].id + ":" + track?.kind
    val id = track?.id

    if (track != null) {
      // Forget the track once it has ended
      track.onEnded
        .onEach {
          // Once the track ends, neither a handler nor a parked event is left for a later consumer
          // to pick up.
          producerHandlers.remove(track.id)
          pendingProducers.remove(key)
        }
        .launchIn(coroutineScope)
    }

    val producerHandler = TransportEntry(event.transceiver.mid(), event.receiver, track, event.transceiver)
    // A null track throws NullPointerException here, so every accepted event has a track id.
    producerHandlers[id!!] = producerHandler
    val task = pendingConsumerTasks[key]

    // With no task waiting, the event is kept for _consumerCreationTask. Otherwise the task runs
    // first and is removed only after it returns.
    if (task == null) {
      logger.warn("NimbusMediaClient: HiveTransport: Track event handler not found for key = $key")
      pendingProducers[key] = event
    } else {
      task(producerHandler)
      pendingConsumerTasks.remove(key)
    }
  }

  /**
   * Scans the parsed remote SDP for media sections whose type equals the lowercased kind. It
   * returns the id of the last ssrc line whose space-separated value contains the track id, or
   * null when none matches. It throws if there is no remote description.
   */
  private fun findRemoteSsrc(kind: ConsumerTrack?): Long? {
    val pc = unifiedPlan.pc

    val sdp = pc.remoteDescription?.sdp
    val parsed = SdpUtils.SdpConverter.parse(sdp!!)

    var ssrc: Long? = null
    for (media in parsed.media) {
      if (media.type == kind?.kind.toString().lowercase(Locale.ROOT)) {
        media.ssrcs?.forEach {
          if (it.value.split(" ").contains(kind?.id)) {
            ssrc = it.id
          }
        }
      }
    }
    return ssrc
  }

  /**
   * Replaces the local peer id with the one the server assigned.
   */
  fun checkId(id: String) {
    this.id = id
  }

  /**
   * Checks run in a fixed order: missing track, wrong direction, ended track, then the wait for
   * ICE. A transport whose ICE has not reported yet suspends here while holding the produce mutex.
   */
  private suspend fun produceInternal(producerOptions: StreamConfig): HiveProducer {
    val track = producerOptions.track ?: throw Error("TypeError: Missing Track")
    if (direction != TransportDirection.SendOnly) {
      throw UnsupportedOperationException("Not a sending transport")
    }
    if (track.readyState is MediaStreamTrackState.Ended) {
      throw IllegalStateException("Track ended")
    }
    if (!iceConnected.await()) {
      throw Error("Transport not connected")
    }

    val encodings = producerOptions.encodings ?: emptyList()
    val isScreenShare = producerOptions.appData?.get("screenShare") as? Boolean ?: false

    // Builds the local offer for the track. The result also carries the action that applies the
    // answer and the ssrc.
    val sendResult = unifiedPlan.send(
      SendOptions(track, producerOptions.stream, encodings, producerOptions.params)
    )

    lateinit var producerId: String

    // Replies are matched by type alone; the mutex in produce() keeps one produce in flight, so
    // the first "returnProduce" reply belongs to this call.
    val response: Map<String, Any> = request(
      HiveController(
        "produce",
        mapOf(
          "offer" to sendResult.offerSdp,
          "kind" to track.kind,
          "paused" to (producerOptions.enabled == true && !track.enabled),
          "appData" to producerOptions.appData,
        )
      )
    ) { it.type == "returnProduce" }
    // The reply data must be a map holding "answer" and "producerId", or the casts throw. The
    // "paused" flag sent above is true only when enabled is explicitly true and the track itself
    // is disabled.
    val answer = response["answer"] as SessionDescription
    producerId = response["producerId"] as String

    // Applying the answer yields the local id passed to the producer.
    val localId = sendResult.action(answer) as String

    // Null options fall back to closed = true, enabled = true and paused = false.
    val producer = HiveProducer(
      ProducerOptions(
        producerId,
        localId,
        track,
        producerOptions.closed ?: true,
        producerOptions.enabled ?: true,
        producerOptions.paused ?: false,
        unifiedPlan,
        producerOptions.appData ?: emptyMap(),
        sendResult.ssrc
      ),
      coroutineScope,
      logger
    )

    logger.info("NimbusMediaClient: HiveTransport: ${producer.kind} producer created ${producer.producerId}")
    // The transport may have closed during the exchange. In that case the new producer is closed
    // and never registered.
    if (closed) {
      producer.close("transport closed")
      throw IllegalStateException("closed")
    }
    producers[producerId] = producer

    // Runs in its own coroutine on the shared scope, so produceInternal returns without waiting
    // for it.
    coroutineScope.launch {
      ProduceFinalizer(this@HiveTransport, producer)(this)
    }

    // Emitted only after the producer is in producers.
    events.emit(HiveController("newproducer", producer))

    return producer
  }

  /**
   * Must be called before connect, produce or consume. Without it iceConnected never completes and
   * their awaits never return.
   */
  suspend fun init() {
    val p = options
    unifiedPlan.init(
      NegotiationConfig(
        p.direction,
        p.iceServers,
        p.iceParameters,
        p.appData,
        p.userData
      ) { OnTrackReference(this)(it) }
    )

    // Started before any connection so that no event of the handler or the transport is missed.
    coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) { DataChannelEventsCollector(this@HiveTransport)(this) }
    coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) { TransportEventsCollector(this@HiveTransport)(this) }

    coroutineScope.launch {
      unifiedPlan.connectionState.collect { connectionState ->
        state = connectionState
      }
    }

    // connected follows every value, while iceConnected keeps only the first.
    coroutineScope.launch {
      unifiedPlan.onIceConnected.collect { isConnected ->
        connected = isConnected
        iceConnected.complete(isConnected)
      }
    }
  }

  /**
   * Calling it a second time returns at once. The flag is set before anything is torn down, so
   * checks made during teardown already see the transport as closed.
   */
  suspend fun close() {
    if (closed) return

    logger.info("NimbusMediaClient: HiveTransport: close()")
    connected = false
    closed = true

    unifiedPlan.close()

    // Close all producers
    for (producer in ArrayList(producers.values)) {
      producer.close("transport closed")
    }
    producers.clear()

    for (consumer in ArrayList(consumers.values)) {
      consumer.close("transport closed")
    }
    consumers.clear()
    producerHandlers.clear()
    pendingConsumerTasks.clear()

    // Emitted last, after every producer and consumer has been closed.
    events.emit(HiveController("close", null))
  }


  /**
   * The key must match _onTrack's, e.g. streamId "s1" with kind value "video" gives "s1:video".
   * The consumer is made from the handler found by trackId, from a parked track event, or later
   * when the track arrives.
   */
  private suspend fun _consumerCreationTask(consumerInfo: ConsumerInfo): CompletableDeferred<HiveConsumer> {
    if (closed) throw IllegalStateException("closed")
    val key = "${consumerInfo.streamId}:${consumerInfo.kind.value}"

    val hiveTask = ConsumerCreationException(consumerInfo)

    val deferred = CompletableDeferred<HiveConsumer>()

    // Set up timeout
    val timeoutTimer = coroutineScope.launch {
      // Five-second wait for the track. On expiry the pending task is dropped and the deferred
      // fails with the ConsumerCreationException, which can be passed back to
      // retryFailedConsumerCreationTasks.
      delay(5000L)
      // A track arriving in time cancels this timer from the task handler, so the deferred fails
      // only if no track came within five seconds.
      if (isActive) {
        pendingConsumerTasks.remove(key)
        deferred.completeExceptionally(hiveTask)
      }
    }

    // Cancels the timer, builds the consumer from the server data and the track, registers it
    // under consumerId, then completes the deferred.
    val taskHandler: suspend (TransportEntry) -> Unit = { producerHandler ->
      timeoutTimer.cancel()
      val options = ProducerInfo2(
        consumerInfo.consumerId, consumerInfo.producerId, consumerInfo.producingPeerId, consumerInfo.kind, null,
        consumerInfo.appData, consumerInfo.producerId, unifiedPlan, producerHandler.track, false, null, consumerInfo.paused
      )
      val consumer = HiveConsumer(options, coroutineScope, logger)
      consumers[consumer.consumerId] = consumer
      deferred.complete(consumer)
    }

    // Check if producer handler exists
    val producerHandler = producerHandlers[consumerInfo.trackId]
    // No handler under the track id, so the key is tried next; the parked event is used once and
    // then removed.
    if (producerHandler == null) {
      val trackEvent = pendingProducers[key]
      if (trackEvent != null) {
        pendingProducers.remove(key)
        taskHandler(
          TransportEntry(trackEvent.transceiver.mid(), trackEvent.receiver, trackEvent.track, trackEvent.transceiver)
        )
        return deferred
      }

      pendingConsumerTasks[key] = taskHandler
      return deferred
    }

    // If the handler lacks a track or transceiver, nothing is registered, and the timer fails the
    // deferred after five seconds.
    if (producerHandler.track != null && producerHandler.transceiver != null) {
      taskHandler(producerHandler)
    }

    return deferred
  }

  /**
   * Applies the server's offer, adds a nack feedback entry to every audio section of the local
   * answer that lacks one, then sets and returns the edited answer.
   */
  suspend fun setRemoteOffer(offer: SessionDescription): SessionDescription {
    val pc = unifiedPlan.pc
    pc.setRemoteDescription(offer)

    val answer = pc.createAnswer(OfferAnswerOptions())
    val answerJSON = SdpUtils.SdpConverter.parse(answer.sdp)

    val transferedAnswer = answerJSON.media.map { media ->
      if (media.type == "audio") {
        // Guarantees a list to append to, so the null branch below does not run after this.
        if (media.rtcpFb == null) {
          media.rtcpFb = ArrayList()
        }
        val hasNack = media.rtcpFb?.any { it.type == "nack" } == true
        // Throws if an audio section has no payloads or its first entry is not an integer.
        val payload = media.payloads!!
        // Payloads is a space-separated list such as "111 103"; the first, preferred payload type
        // gets the nack entry.
        val nackCandidate = RtcpFb(payload.trim().split(" ").first().toInt(), "nack", null)
        if (!hasNack) {
          val rtcpFb = media.rtcpFb
          if (rtcpFb == null) {
            media.rtcpFb = mutableListOf(nackCandidate)
          } else {
            rtcpFb.add(nackCandidate)
          }
        }
      }
      media
    }

    // The edited sections replace the originals before the SDP is serialised back to text.
    answerJSON.media = transferedAnswer.toMutableList()
    val filteredSdp = SdpUtils.SdpConverter.serialize(answerJSON)

    val finalAnswer = SessionDescription(answer.type, filteredSdp)

    pc.setLocalDescription(finalAnswer)

    return finalAnswer
  }

  /**
   * The lock covers the whole of produceInternal, including its ICE wait and server exchange.
   */
  suspend fun produce(producerOptions: StreamConfig): HiveProducer {
    mutex.withLock {
      return produceInternal(producerOptions)
    }
  }

  /**
   * Checks run in order: closed, direction, then ICE. The reply, chosen by ConsumeAnswerMatcher,
   * supplies the consumer's ids, kind and paused state.
   */
  suspend fun consume(info: ProducerInfo): CompletableDeferred<HiveConsumer> {

    logger.info("NimbusMediaClient: HiveTransport: consume() with producingPeerId = ${info.producingPeerId}")

    if (closed) throw IllegalStateException("closed")
    if (direction != TransportDirection.RecvOnly) {
      throw UnsupportedOperationException("Not a receiving transport")
    }
    if (!iceConnected.await()) {
      throw Error("Transport not connected")
    }
    try {
      val state: ConsumerData = request(
        HiveController(
          "consume",
          mapOf(
            "producerId" to info.producerId,
            "producingPeerId" to info.producingPeerId,
          )
        )
      ) { ConsumeAnswerMatcher(it).matches() }

      // Throws NullPointerException when info.appData is null.
      val consumerInfo = ConsumerInfo(
        state.consumerId,
        state.trackId,
        state.streamId,
        state.screenShare,
        state.paused,
        state.kind,
        info.producerId,
        info.producingPeerId,
        info.appData!!.toMutableMap()
      )

      return _consumerCreationTask(consumerInfo)
    } catch (error: Error) {
      logger.info("NimbusMediaClient: HiveTransport: Consume failed with error = $error")
      throw error
    }
  }


  /**
   * One request returns a map from producerId to consumer data, and each entry gets its own
   * deferred with maxTrackOffers copied in as its appData. An empty map yields an empty list.
   */
  suspend fun consumePeer(peerId: String, maxTrackOffers: Map<String, Any>): List<CompletableDeferred<HiveConsumer>> {
    logger.info("NimbusMediaClient: HiveTransport: consumePeer() with producingPeerId = $peerId")

    if (closed) throw IllegalStateException("closed")
    if (direction != TransportDirection.RecvOnly) {
      throw UnsupportedOperationException("Not a receiving transport")
    }
    if (!iceConnected.await()) {
      throw Error("Transport not connected")
    }
    val entries = mutableListOf<CompletableDeferred<HiveConsumer>>()

    val consumerInfoList: Map<String, ConsumerData> = request(
      HiveController(
        "consumePeer",
        peerId
      ),
      ReturnConsumePeerFilter()
    )

    for ((producerId, info) in consumerInfoList) {
      val consumerInfo = ConsumerInfo(
        info.consumerId,
        info.trackId,
        info.streamId,
        info.screenShare,
        info.paused,
        info.kind,
        producerId,
        peerId,
        maxTrackOffers.toMutableMap()
      )

      val entry = _consumerCreationTask(consumerInfo)
      entries.add(entry)
    }

    return entries
  }

  /**
   * Reruns creation with each exception's stored options. Each retry gets a fresh five-second
   * timer, and it throws if the transport has closed.
   */
  internal suspend fun retryFailedConsumerCreationTasks(
    tasks: List<ConsumerCreationException>
  ): List<CompletableDeferred<HiveConsumer>> {
    val results = mutableListOf<CompletableDeferred<HiveConsumer>>()

    for (task in tasks) {
      val deferred = _consumerCreationTask(task.options)
      results.add(deferred)
    }

    return results
  }


  /**
   * Sends the local offer, applies the matched answer, then waits for the first ICE result. Any
   * Error, including a failed ICE result, is logged and swallowed, so the caller sees a normal
   * return.
   */
  suspend fun connect() {

    logger.info("NimbusMediaClient: Connecting hive transport: ${this.id}")

    try {
      val connectResult = unifiedPlan.connect()
      val answer: SessionDescription = request(HiveController("connect", connectResult.offerSdp)) { ConnectAnswerMatcher(it).matches() }

      connectResult.action(answer)

      // This local shadows the connected field; the field is updated only by the collector in
      // init.
      val connected = iceConnected.await()
      if (!connected) throw Error("Ice Connection Failed")

    } catch (error: Error) {
      logger.info("NimbusMediaClient: HiveTransport: Failed to connect - $error")
    }
  }


}
