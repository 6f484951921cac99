/*
 * Collects call statistics for one media session and turns them into timed events for the event
 * dispatcher. The constructor builds the settings, measurement store, auth client and dispatcher
 * in dependency order, and blocks once on an IP lookup. Callers register and remove producer and
 * consumer tracks, set the two transports, and call sendStats periodically. Each sendStats call
 * reads both transports, rebuilds missing reports from the registered tracks, merges them and
 * dispatches one ping event. The toggle and stop methods each dispatch a single state event, and
 * most failures are caught and passed to the logger or the error listener instead of propagating.
 */
package callstats

import api.AuthClient
import app.auth.AuthPayload
import auth.Credentials
import callstats.events.EventData
import callstats.events.EventEntry
import callstats.events.EventHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import listeners.ErrorListener
import listeners.StatsListener
import app.observability.RemoteLogger
import io.evbenor.callstats.TrackLabel
import io.evbenor.callstats.TrackLabelRecord
import io.evbenor.callstats.TransportStatsProvider
import network.IpDetailsFetcher
import settings.SettingsHolder

class CallStats(
    debug: Boolean,
    listener: StatsListener,
    val credentials: Credentials,
    private val scope: CoroutineScope,
) {

    /**
     * Set by the caller; sendStats skips the producing side while this is null, and removeProducer
     * clears it.
     */
    var producingTransport: TransportStatsProvider? = null
    /**
     * Set by the caller; sendStats skips the consuming side while this is null, and removeTrack
     * clears it.
     */
    var consumingTransport: TransportStatsProvider? = null
    /** The ping loop the media engine starts; it cancels it when the call ends. */
    lateinit var setIntervalHandler: Job

    private val logger: RemoteLogger
    /**
     * The same listener object given to the constructor, exposed through its ErrorListener side
     * for the catch blocks below.
     */
    val errorListener: ErrorListener = listener
    private val streamManager: CallStatsMeasurements
    /**
     * Keyed by track label, so registering a second track with the same label replaces the first;
     * sendStats uses these values to regenerate a missing producer report.
     */
    private val producers: MutableMap<String, TrackLabelRecord> = mutableMapOf()
    private val consumers: MutableMap<String, TrackLabel> = mutableMapOf()
    private val authClient: AuthClient
    val eventDispatcher: EventHandler

    /**
     * Order matters here: logger must be set before the IP fallback can log, and authClient must
     * exist before the EventHandler that takes it.
     */
    init {
        val settings = SettingsHolder(debug)
        streamManager =
            CallStatsMeasurements(settings = settings,
                listener = listener,
                dispatcher = scope)
        logger = settings.service
        // Fetch the IP details once, blocking; fall back to defaults on failure
        listener.onIpDetails(runBlocking {
            try {
                // runBlocking holds the constructing thread until this fetch finishes or throws.
                IpDetailsFetcher().fetch()
            } catch (e: Exception) {
                logger.logError("Failed to get callstats IPD")
                IPDetails()
            }
        })
        authClient = AuthClient(logger = logger, credentials = credentials)
        eventDispatcher = EventHandler(authClient, listener, settings)

    }

    /**
     * A failure while assigning the payload is only logged and never reaches errorListener, so
     * callers get no signal.
     */
    fun setPeer(authPayload: AuthPayload) {
        try {
            authClient.authPayload = authPayload
        } catch (e: Exception) {
            logger.logError("Exception while authenticating: $e")
        }
    }


    suspend fun registerProducer(track: TrackLabelRecord) {
        try {
            // The track is stored before the stream map is built, so even if building fails it is
            // still available for regeneration in sendStats.
            producers[track.label] = track
            streamManager.generateProducerStreamMap(track, true)
            logger.logInfo("Registered Producer with id: ${track.label}")
        } catch (e: Exception) {
            logger.logError("Exception while registering producer: $e")
        }

    }

    fun removeProducer(trackLabel: TrackLabelRecord) {
        producers.remove(trackLabel.label)
        // Removes every outbound stream id whose mapped label matches, using the iterator's remove
        // so the map can be edited while walking it.
        val producerIter = streamManager.outboundStreamIds.iterator()
        while (producerIter.hasNext()) {
            val value = producerIter.next().value
            if (trackLabel.label == value) {
                producerIter.remove()
            }
        }
        // The producing transport is cleared even if other producers are still registered.
        this.producingTransport = null
    }

    fun onAudioToggled(enabled: Boolean) {
        try {
            val ts = Clock.System.now()
            val event =
                if (enabled) EventEntry.AudioOnEntry(ts, EventData.EmptyData) else EventEntry.AudioOffEntry(
                    ts,
                    EventData.EmptyData)
            // The same timestamp is used both in the entry and in the dispatch call.
            eventDispatcher.handleEvent(event, ts)
        } catch (e: Exception) {
            this.errorListener.onError(e)
        }

    }

    fun stop() {
        try {
            val ts = Clock.System.now()
            val event = EventEntry.DisconnectEntry(
                ts,
                EventData.EmptyData)
            eventDispatcher.handleEvent(event, ts)
        } catch (e: Exception) {
            this.errorListener.onError(e)
        }

    }

    /**
     * Example: with only consumingTransport set, pstats stays null, so producerStats and
     * consumerStats both stay null and only the consumer transport report is sent.
     */
    suspend fun sendStats() {
        try {
            var pstats: ProcessedStatsReport? = null
            var cstats: ProcessedStatsReport?
            if (producingTransport != null) {
                pstats = streamManager.getProcessedStats(
                    producingTransport!!,
                    false,
                    true)
                // A null producer report triggers a rebuild from the registered tracks; if that
                // rebuild gives an empty list, the stats are fetched once more and a still-null
                // report is only logged.
                if (pstats.producerReport == null) {
                    logger.logInfo("Regenerating producer stream maps!")
                    val tracks = producers.values.toList()
                    val producerReport = streamManager.getProducersReport(tracks)
                    if (producerReport.isNotEmpty()) {
                        pstats.producerReport = producerReport
                    } else {
                        pstats = streamManager.getProcessedStats(
                            producingTransport!!,
                            false,
                            true)
                        if (pstats.producerReport == null) {
                            logger.logInfo("Producer stream maps invalid despite regenerating!")
                        }
                    }
                }
            }
            cstats = null
            if (consumingTransport != null) {
                cstats = streamManager.getProcessedStats(
                    consumingTransport!!,
                    true,
                    false)
                // The consumer side follows the same rebuild-then-refetch steps, using the
                // registered consumer tracks.
                if (cstats.consumerReport == null) {
                    logger.logInfo("Regenerating consumer stream maps!")
                    val tracks = consumers.values.toList()
                    val consumerReport = streamManager.getConsumersReport(tracks)
                    if (consumerReport.isNotEmpty()) {
                        cstats.consumerReport = consumerReport
                    } else {
                        cstats = streamManager.getProcessedStats(
                            consumingTransport!!,
                            true,
                            false)
                        if (cstats.consumerReport == null) {
                            logger.logInfo("Consumer stream maps invalid despite regenerating!")
                        }
                    }
                }
            }

            var producerStats: List<ProducerStatistics>? = null
            // Producer lists are merged only when both sides carry one, with the consumer-side
            // entries first; if either is missing, the field is sent as null.
            if ((cstats?.producerReport != null) && pstats?.producerReport != null) {
                producerStats =
                    cstats.producerReport!! + pstats.producerReport!!
            }
            var consumerStats: List<ConsumerStatistics>? = null
            // Consumer lists are merged the same way, with the producer-side entries first.
            if ((pstats?.consumerReport != null) && cstats?.consumerReport != null) {
                consumerStats =
                    pstats.consumerReport!! + cstats.consumerReport!!
            }
            val pingStatsData =
                EventData.PingStatsData(pstats?.transportReport, cstats?.transportReport,
                    producerStats, consumerStats)
            val ts = Clock.System.now()
            val event = EventEntry.PingStatsEntry(ts, pingStatsData)
            eventDispatcher.handleEvent(event, ts)
        } catch (e: Exception) {
            // Failures here are both logged and passed to errorListener.
            logger.logInfo("Exception $e")
            errorListener.onError(e)
        }
    }

    fun onVideoToggled(enabled: Boolean) {
        try {
            val ts = Clock.System.now()
            val event =
                if (enabled) EventEntry.VideoOnEntry(ts, EventData.EmptyData) else EventEntry.VideoOffEntry(
                    ts,
                    EventData.EmptyData)
            eventDispatcher.handleEvent(event, ts)
        } catch (e: Exception) {
            this.errorListener.onError(e)
        }
    }

    suspend fun registerConsumer(track: TrackLabel) {
        try {
            consumers[track.label] = track
            streamManager.registerConsumer(track)
            logger.logInfo("Registered Consumer with id: ${track.label}")
        } catch (e: Exception) {
            logger.logError("Exception while registering consumer: $e")
        }
    }

    fun removeTrack(track: TrackLabel) {
        consumers.remove(track.label)
        // Removes inbound stream ids mapped to this label and peer entries keyed by it, then
        // clears the consuming transport even if other consumers remain.
        val consumerIter = streamManager.inboundStreamIds.iterator()
        while (consumerIter.hasNext()) {
            val value = consumerIter.next().value
            if (track.label == value) {
                consumerIter.remove()
            }
        }
        val peerIter = streamManager.peerInfos.iterator()
        while (peerIter.hasNext()) {
            val value = peerIter.next().key
            if (track.label == value) {
                peerIter.remove()
            }
        }
        this.consumingTransport = null
    }

}
