/*
 * Turns WebRTC stats reports into per-stream consumer and producer statistics plus transport
 * figures, and watches inbound packet counts to tell a StatsListener when a consumer's video or
 * audio stalls or resumes. generateConsumerStreamMap and generateProducerStreamMap fetch one
 * track's report and record which inbound-rtp or outbound-rtp stat ids belong to that track's
 * label. parseStatsReport uses those id maps to group stats by stream, and buildConsumerStats and
 * buildProducerStats turn the groups into result lists. The id maps, peerInfos, freeze trackers
 * and frozen sets are shared by every call and persist between polls. A track's ids must be
 * registered by a generate call before its rtp stats are grouped, because stats with unmapped ids
 * are dropped and mark the parse as stale.
 */
package callstats

import callstats.events.TransportStatistics
import kotlinx.coroutines.CoroutineScope
import listeners.StatsListener
import rtc.encoding.IceServer
import rtc.encoding.RtcStatsReport
import settings.SettingsHolder
import io.evbenor.callstats.TrackLabel
import io.evbenor.callstats.TrackLabelRecord
import io.evbenor.callstats.TransportStatsProvider
import util.getDouble

/**
 * Uses the settings holder only to obtain the logger. The listener receives the pause and resume
 * calls raised by the freeze detection in parseStatsReport.
 */
class CallStatsMeasurements (settings: SettingsHolder, private val listener: StatsListener, dispatcher: CoroutineScope) {

    private val dispatcher: CoroutineScope = dispatcher
    /**
     * Maps an outbound-rtp stat id to the label of the producer track it was seen under.
     * generateProducerStreamMap fills it, and parseStatsReport reads it whenever no stream id is
     * passed in.
     */
    val outboundStreamIds = mutableMapOf<String, String>()
    /**
     * Maps an inbound-rtp stat id to the label of the consumer track it was seen under.
     * generateConsumerStreamMap fills it, and parseStatsReport uses it both to resolve stream ids
     * and to decide staleness.
     */
    val inboundStreamIds = mutableMapOf<String,String>()
    /**
     * Keyed by track label, it holds the producer id and peer id stored by registerConsumer.
     * buildConsumerStats copies them into each ConsumerStatistics, and both are null for labels
     * that were never registered.
     */
    val peerInfos = mutableMapOf<String,ConsumerPeerIdValue>()
    /**
     * Entries are created lazily with both counters at 0.0 the first time an inbound-rtp stat
     * resolves to a stream. They are never removed in this class.
     */
    val freezeTrackers = mutableMapOf<String,OverallConsumerStatsValue>()        // streamId -> last seen packet counters
    val frozenVideoConsumers = mutableSetOf<String>() // -> contains streamIds of consumers who's videos are freezed
    /**
     * Audio counterpart of frozenVideoConsumers; membership decides whether a changed packet count
     * also sends a resume call.
     */
    val frozenAudioConsumers = mutableSetOf<String>()
    private val logger = settings.service
    val turnServers= listOf(IceServer(listOf(("turn:turn.example:443?transport=tcp")), "TURN_USERNAME", "TURN_PASSWORD"), IceServer(listOf("turn:turn.example:3478?transport=udp"), "TURN_USERNAME" , "TURN_PASSWORD"))

    /**
     * Picks the track's remote or local source. It returns null when the remote source is absent
     * or no report comes back, and throws when the chosen source is closed. With includeStats the
     * report is parsed under the track's label before the ids are registered. On the first call
     * for a track the inbound-rtp ids are still unmapped, so the parse marks itself stale, adds no
     * stream and the result is null. Later calls find the ids and return the first
     * ConsumerStatistics.
     */
    suspend fun generateConsumerStreamMap(trackLabel: TrackLabel, includeStats: Boolean): ConsumerStatistics?
    {
        val stats: RtcStatsReport? = if (trackLabel.useRemote)
        {
            val consumer = trackLabel.remoteInfo?: return null
            if (consumer.closed) error ("Consumer closed")
            consumer.getStats()
        }
        else
        {
            // The local path requires localInfo to be set whenever useRemote is false; a null
            // value throws here.
            val consumer = trackLabel.localInfo!!
            if (consumer.closed) throw Exception("closed")
            consumer.handler?.getStats(consumer.localID)
        }
        if (stats == null) return null
        val streamId = trackLabel.label
        val returnVal = if (includeStats) {
            buildConsumerStats(
                parseStatsReport(
                    streamId,
                    listOf(stats),
                    listOf("inbound-rtp")
                )
            ).firstOrNull()
        } else null

        // Registration runs after parsing and covers every inbound-rtp stat in the report,
        // whatever its media type, so the next parse of this track can group its stats.
        for (stat in stats.stats.values){
            if (stat.type == "inbound-rtp"){
                inboundStreamIds[stat.id] = streamId
            }
        }

        return returnVal
    }

    /**
     * Mirrors generateConsumerStreamMap for a sending track. The report is filtered to
     * outbound-rtp and remote-inbound-rtp, and outbound ids are registered only after the parse,
     * so a track's first call returns null even with includeStats.
     */
    suspend fun generateProducerStreamMap(trackLabel: TrackLabelRecord, includeStats: Boolean): ProducerStatistics?
    {
        val stats = if (trackLabel.useRemote)
        {
            val producer = trackLabel.remoteInfo?: return null
            if (producer.closed) error ("Producer closed")
            producer.getStats()
        }
        else
        {
            val producer = trackLabel.localInfo!!
            if (producer.closed) throw Exception("closed")
            // The sender report is cast to RtcStatsReport?, so a result of any other type throws a
            // ClassCastException.
            producer.handler.getSenderStats(producer.localID) as RtcStatsReport?
        }
        if (stats == null) return null
        val streamId = trackLabel.label
        val returnValue = if (includeStats) {
            buildProducerStats(
                parseStatsReport(
                    streamId,
                    listOf(stats),
                    listOf("outbound-rtp", "remote-inbound-rtp")
                )

            ).firstOrNull()
        } else null

        for (stat in stats.stats.values){
            if (stat.type == "outbound-rtp"){
                outboundStreamIds[stat.id] = streamId
            }
        }

        return returnValue
    }

    /**
     * Produces one ConsumerStatistics per stream id grouped by parseStatsReport, in the map's
     * iteration order. Every listed rtp id must have a parsed entry, because the !! lookups rely
     * on parseStatsReport adding ids and entries together. A thrown Error is logged together with
     * the whole parse, and the entries built before it are still returned.
     */
    fun buildConsumerStats(parsed: ParsedRtcStats): ArrayList<ConsumerStatistics> {
        val consumerStatsList = arrayListOf<ConsumerStatistics>()
        try {
            parsed.consumerStreamMap.forEach { (streamId, consumer) ->
                val consumerId = peerInfos[streamId]?.peerId
                val producerId = peerInfos[streamId]?.producerId
                val inboundVideoStats = arrayListOf<InboundVideoStreamStats>()
                val inboundAudioStats = arrayListOf<InboundAudioStreamStats>()

                consumer.inboundVideoRtpId.forEach { id ->
                    inboundVideoStats.add(parsed.inboundVideoRtp[id]!!)
                }
                consumer.inboundAudioRtpId.forEach { id ->
                    inboundAudioStats.add(parsed.inboundAudioRtp[id]!!)
                }
                consumerStatsList.add(
                    ConsumerStatistics(
                        streamId,
                        consumerId,
                        producerId,
                        inboundVideoStats,
                        inboundAudioStats,
                    )
                )
            }
        } catch (e: Error) {
            logger.error("getConsumerStatsFromReport:  $e, $parsed")
        }
        return consumerStatsList
    }

    /**
     * Parses the whole transport's report with no fixed stream id, so inbound and outbound stats
     * are attributed only through ids already registered by the generate methods. If any audio or
     * video rtp stat on one side has no registered id, that side is returned as null instead of a
     * partial list. The transport part is built either way.
     */
    suspend fun getProcessedStats(provider: TransportStatsProvider, isConsuming: Boolean, isProducing: Boolean): ProcessedStatsReport
    {
        val stats = provider.getStats()
        val types = listOf("transport", "candidate-pair", "inbound-rtp", "outbound-rtp","remote-inbound-rtp")
        val parsedStats = parseStatsReport(null,stats, types)
        // With a peer connection the id is its peerId, otherwise the session's transportId. The
        // chosen source and its id must be non-null, or the !! throws.
        val transportId =
            if (provider.usePeerConnection) provider.peerConnection!!.peerId!!
            else provider.session!!.transportId
        val transportStats = TransportStatistics(transportId, isConsuming,isProducing, parsedStats.transport)
        val producerStats = if (!parsedStats.staleProducerStreamMap) buildProducerStats(parsedStats) else null
        val consumerStats =
            if (!parsedStats.staleConsumerStreamMap) buildConsumerStats(parsedStats) else null

        return ProcessedStatsReport(transportStats, producerStats, consumerStats)


    }

    /**
     * Produces one ProducerStatistics per stream id from parseStatsReport's grouping. The !!
     * lookups need every listed outbound id to have a parsed entry. A thrown Error is logged and
     * the entries built so far are returned.
     */
    fun buildProducerStats(parsed: ParsedRtcStats): ArrayList<ProducerStatistics> {
        val producerStatsList = arrayListOf<ProducerStatistics>()
        try {
            parsed.producerStreamMap.forEach { (streamId, pro) ->
                val outboundVideoStats = arrayListOf<OutboundVideoStreamStats>()
                val outboundAudioStats = arrayListOf<OutboundAudioStreamStats>()
                pro.outboundVideoRtpId.forEach { id ->
                    outboundVideoStats.add(parsed.outboundVideoRtp[id]!!)
                }
                pro.outboundAudioRtpId.forEach { id ->
                    outboundAudioStats.add(parsed.outboundAudioRtp[id]!!)
                }

                producerStatsList.add(
                    ProducerStatistics(
                        streamId,
                        outboundVideoStats,
                        outboundAudioStats,
                    )
                )
            }


        } catch (e: Error) {
            logger.error("getProducersStatsFromReport:  $e, $parsed")
        }
        return producerStatsList
    }

    /**
     * Runs the consumer stream map once and discards its stats. This registers the track's
     * inbound-rtp ids and, if the report has inbound-rtp stats, creates its freeze tracker. It
     * then stores the producer and peer ids under the track's label. A closed source makes the
     * first call throw before anything is stored.
     */
    suspend fun registerConsumer(trackLabel: TrackLabel)
    {
        generateConsumerStreamMap(trackLabel, true)
        // the selected consumer source must be present
        (if (trackLabel.useRemote) trackLabel.remoteInfo else trackLabel.localInfo)!!
        val streamId = trackLabel.label
        val producerId : String
        val ourPeerId : String
        if (trackLabel.useRemote)
        {
            val inbound = trackLabel.remoteInfo!!
            // For a remote source, the track id serves as the producer id and the source's label
            // serves as the peer id.
            producerId = inbound.trackId
            ourPeerId = inbound.label
        }
        else
        {
            val consumer = trackLabel.localInfo!!
            producerId = consumer.producerID
            // A local consumer without a String peerId in appData is recorded with an empty peer
            // id instead of failing.
            ourPeerId = consumer.appData["peerId"] as? String ?: ""
        }
        peerInfos[streamId] = ConsumerPeerIdValue(producerId, ourPeerId)
    }

    /**
     * Polls each track in order and keeps only non-null results. Tracks on their first poll, or
     * without a report, are left out, and a closed track throws and aborts the whole report.
     */
    suspend fun getConsumersReport(trackLabels: List<TrackLabel>) : List<ConsumerStatistics>
    {
        val returnValue = arrayListOf<ConsumerStatistics>()
        for (trackLabel in trackLabels)
        {
           val statistics = generateConsumerStreamMap(trackLabel, true)
            if (statistics != null)
            {
                returnValue.add(statistics)
            }
        }
        return returnValue
    }

    /**
     * Same as getConsumersReport for sending tracks: nulls from first polls or missing reports are
     * skipped, and a closed producer aborts the loop.
     */
    suspend fun getProducersReport(trackLabels: List<TrackLabelRecord>) : List<ProducerStatistics>
    {
        val returnValue = arrayListOf<ProducerStatistics>()
        for (trackLabel in trackLabels)
        {
            val statistics = generateProducerStreamMap(trackLabel, true)
            if (statistics != null)
            {
                returnValue.add(statistics)
            }
        }
        return returnValue
    }




    /**
     * Walks every stat of every report once, keeping only the types in statsTypeFilter, and fills
     * a fresh ParsedRtcStats. Rtp stats are grouped by stream id, remote-inbound stats are keyed
     * by localId, and the last transport and last nominated candidate pair are kept. A non-null
     * streamId claims all rtp stats; with null the id maps decide. Inbound parsing also updates
     * the shared freeze trackers and notifies the listener. After the walk, remote data is
     * attached to outbound entries and round-trip figures are folded into the transport.
     */
    fun parseStatsReport(streamId: String?, statsList: List<RtcStatsReport>, statsTypeFilter: List<String>): ParsedRtcStats {
        val reportMap = ParsedRtcStats()

        // Stats from several reports are merged into one sequence, so a later report's transport
        // or candidate pair replaces an earlier one.
        val statsQueue = statsList.map{it.stats.values}.flatten()

        for (stat in statsQueue) {
            statsTypeFilter.firstOrNull { type -> type == stat.type }?.let { type ->
                logger.debug("Current Stats Type: $type")
                val id = stat.id
                val values = stat.values
                when (type) {
                    "inbound-rtp" -> {
                        // When neither the caller nor the map supplies a stream id, the stat is
                        // ignored without marking the parse stale.
                        val finalStreamId = (streamId ?: inboundStreamIds[id]) ?: return@let
                        // The tracker is created before the media type and registration checks, so
                        // an unregistered stat still leaves a tracker at 0.0 packets.
                        val consumerTrackers = freezeTrackers.getOrPut(finalStreamId) { OverallConsumerStatsValue(0.0, 0.0)}
                        // Only a mediaType of exactly video or audio goes further. Other values,
                        // or a missing mediaType, are skipped silently.
                        values["mediaType"]?.let { type ->
                            listOf("video", "audio").firstOrNull { type_ -> type == type_ }?.let { foundType ->

                                if (inboundStreamIds[id] == null) {
                                    // One unregistered id marks the whole consumer side stale, and
                                    // getProcessedStats then drops all consumer stats for this
                                    // report.
                                    reportMap.staleConsumerStreamMap = true
                                    return@let
                                }

                                // A stream's entry is created by the first matching stat only. A
                                // later stat in the same report mapped to the same stream finds
                                // the key already present and is not parsed.
                                if (!reportMap.consumerStreamMap.containsKey(finalStreamId)) {
                                    reportMap.consumerStreamMap[finalStreamId] = ParsedConsumerStats(
                                        arrayListOf(),
                                        arrayListOf()
                                    )
                                    // Here type is the mediaType value from the inner lambda,
                                    // which shadows the filter type.
                                    when (type) {
                                        "video" -> {
                                            val implementation = values["decoderImplementation"]
                                            // An unknown decoder leaves the stream's entry empty
                                            // and skips freeze detection for this poll.
                                            if (implementation == "unknown") {
                                                return@let
                                            }


                                            val packetReceived = getDouble(values, "packetsReceived")
                                            val videoStats = InboundVideoStreamStats(
                                                getDouble(values, "framesDecoded"),
                                                getDouble(values, "keyFramesDecoded"),
                                                getDouble(values, "framesReceived"),
                                                values["decoderImplementation"] as String?,
                                                getDouble(values, "frameHeight"),
                                                getDouble(values, "frameWidth"),
                                                getDouble(values, "droppedFrames"),
                                                getDouble(values, "frameRateMean"),
                                                getDouble(values, "framesDropped"),
                                                getDouble(values, "framesPerSecond"),
                                                getDouble(values, "firCount"),
                                                getDouble(values, "bytesReceived"),
                                                packetReceived,
                                                getDouble(values, "packetsLost"),
                                                getDouble(values, "jitter"),
                                                getDouble(values, "nackCount"),
                                            )

                                            reportMap.inboundVideoRtp[id] = videoStats
                                            reportMap.consumerStreamMap[finalStreamId]?.inboundVideoRtpId?.add(
                                                id
                                            )

                                            // A missing previous count compares equal only when
                                            // the new count is also missing. Example: with the
                                            // tracker at 0.0, packetsReceived 0.0 counts as
                                            // frozen, while 150.0 becomes the new baseline. If the
                                            // next poll still reports 150.0, the video is paused
                                            // again.
                                            val isSame = if (consumerTrackers.totalVideoPacketReceived != null) consumerTrackers.totalVideoPacketReceived == packetReceived else packetReceived == null

                                            if (isSame) {
                                                // video is freezed
                                                frozenVideoConsumers.add(finalStreamId)
                                                logger.debug("video freezed for consumer id: $finalStreamId")
                                                // The pause call is repeated on every poll while the
                                                // count stays still, not only on the transition.
                                                listener.setVideoState(finalStreamId, "pause")

                                            } else {
                                                // The baseline moves only when the count changes, so
                                                // a frozen stream keeps comparing against its last
                                                // moving value.
                                                consumerTrackers.totalVideoPacketReceived =
                                                    packetReceived
                                                if (frozenVideoConsumers.contains(finalStreamId))

                                                {
                                                    // video was freezed and now its working fine
                                                    logger.debug("video working fine for consumer id: $finalStreamId")
                                                    // Removing the id here means resume is sent once, on
                                                    // the first changed count after a freeze.
                                                    frozenVideoConsumers.remove(finalStreamId)
                                                    listener.setVideoState(finalStreamId, "resume")
                                                }
                                            }


                                        }

                                        "audio" -> {
                                            // Audio has no decoder check, so every registered
                                            // audio stat reaches freeze detection.
                                            val packetReceived = getDouble(values, "packetsReceived")
                                            val audioStats = InboundAudioStreamStats(
                                                getDouble(values, "audioLevel"),
                                                getDouble(values, "concealedSamples"),
                                                getDouble(values, "concealmentEvents"),
                                                getDouble(values, "jitterBufferDelay"),
                                                getDouble(values, "jitterBufferEmittedCount"),
                                                getDouble(values, "totalAudioEnergy"),
                                                getDouble(values, "totalSamplesDuration"),
                                                getDouble(values, "totalSamplesReceived"),
                                                getDouble(values, "bytesReceived"),
                                                packetReceived,
                                                getDouble(values, "packetsLost"),
                                                getDouble(values, "jitter"),
                                                getDouble(values, "nackCount"),
                                            )

                                            reportMap.inboundAudioRtp[id] = audioStats
                                            reportMap.consumerStreamMap[finalStreamId]?.inboundAudioRtpId?.add(
                                                id
                                            )

                                            // Same rule as video, using the audio counter. For
                                            // example, 0.0 followed by 0.0 pauses, while 0.0
                                            // followed by 48.0 sets a new baseline and resumes if
                                            // the stream was frozen.
                                            val isSame = if (consumerTrackers.totalAudioPacketReceived != null) consumerTrackers.totalAudioPacketReceived == packetReceived else packetReceived == null

                                            if (isSame) {
                                                // audio is freezed
                                                frozenAudioConsumers.add(finalStreamId)
                                                logger.debug("audio freezed for consumer id: $finalStreamId")
                                                listener.setAudioState(finalStreamId, "pause")

                                            } else {
                                                consumerTrackers.totalAudioPacketReceived =
                                                    packetReceived
                                                if (frozenAudioConsumers.contains(finalStreamId))

                                                {
                                                    // audio was freezed and now its working fine
                                                    logger.debug("audio working fine for consumer id: $finalStreamId")
                                                    frozenAudioConsumers.remove(finalStreamId)
                                                    listener.setAudioState(finalStreamId, "resume")
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }

                    "outbound-rtp" -> {
                        // Outbound stats follow the inbound rules. With no stream id the stat is
                        // skipped, an unregistered id marks the producer side stale, and only the
                        // first stat per stream in a report is parsed. Outbound stats never touch
                        // the freeze trackers.
                        val finalStreamId = (streamId ?: outboundStreamIds[id]) ?: return@let
                        // There is no safe call here, so a missing mediaType gives a null
                        // foundType and the stat is skipped after logging.
                        values["mediaType"].let { type ->
                            val foundType = listOf("video", "audio").firstOrNull { type_ -> type == type_ }
                            logger.debug("Media Type: $type and foundMediaType: $foundType")
                            foundType?.let {
                                if (outboundStreamIds[id] == null) {
                                    reportMap.staleProducerStreamMap = true
                                    logger.debug("Continuing because outboundProducerMap does not contain given id")
                                    return@let
                                }

                                if (reportMap.producerStreamMap.containsKey(finalStreamId)) {
                                    logger.debug("producer id found in producerStreamMap")

                                } else {
                                    logger.debug("producer id not found in producerStreamMap")
                                    reportMap.producerStreamMap[finalStreamId] = ParsedProducerStats(
                                        arrayListOf(),
                                        arrayListOf()
                                    )
                                    when (type) {
                                        "video" -> {
                                            val implementation = values["decoderImplementation"]
                                            // A video stat whose decoderImplementation is unknown
                                            // leaves the stream's entry empty.
                                            if (implementation == "unknown") {
                                                return@let
                                            }



                                            // These values are read from the outbound-rtp stat
                                            // itself. After the walk, remoteData on the outbound
                                            // entry is reassigned from remoteInboundRtp using this
                                            // stat's id.
                                            val remoteInboundStreamStats = RemoteInboundStreamStats(
                                                getDouble(values, "jitter"),
                                                getDouble(values, "fractionLost"),
                                                getDouble(values, "roundTripTime"),
                                                getDouble(values, "roundTripTimeMeasurements"),
                                                getDouble(values, "totalRoundTripTime"),
                                                getDouble(values, "packetsLost"),
                                                values["localId"] as String?
                                            )
                                            val outboundVideoStats = OutboundVideoStreamStats(
                                                getDouble(values, "hugeFramesSent"),
                                                getDouble(values, "pliCount"),
                                                getDouble(values, "qpSum"),
                                                getDouble(values, "framesEncoded"),
                                                getDouble(values, "framesSent"),
                                                getDouble(values, "keyFramesEncoded"),
                                                values["encoderImplementation"] as String?,
                                                values["qualityLimitationReason"] as String?,
                                                getDouble(values, "qualityLimitationResolutionChanges"),
                                                getDouble(values, "totalEncodeTime"),
                                                getDouble(values, "totalPacketSendDelay"),
                                                getDouble(values, "frameHeight"),
                                                getDouble(values, "frameWidth"),
                                                getDouble(values, "droppedFrames"),
                                                getDouble(values, "frameRateMean"),
                                                getDouble(values, "framesDropped"),
                                                getDouble(values, "framesPerSecond"),
                                                getDouble(values, "firCount"),
                                                getDouble(values, "bytesSent"),
                                                getDouble(values, "packetsSent"),
                                                getDouble(values, "retransmittedBytesSent"),
                                                getDouble(values, "retransmittedPacketsSent"),
                                                remoteInboundStreamStats,
                                                getDouble(values, "nackCount"),
                                            )

                                            logger.debug("Outbound Video Stream Stats: $outboundVideoStats")

                                            reportMap.outboundVideoRtp[id] = outboundVideoStats
                                            reportMap.producerStreamMap[finalStreamId]?.outboundVideoRtpId?.add(
                                                id
                                            )
                                            logger.debug("outbound-rtp ended!")
                                        }

                                        "audio" -> {
                                            logger.debug("Entered else if audio section")
                                            // Only byte, packet, retransmission and nack counters
                                            // are taken. Because nackCount is passed by name, any
                                            // other constructor parameters keep their defaults.
                                            val audio = OutboundAudioStreamStats(
                                                getDouble(values, "bytesSent"),
                                                getDouble(values, "packetsSent"),
                                                getDouble(values, "retransmittedBytesSent"),
                                                getDouble(values, "retransmittedPacketsSent"),
                                                nackCount = getDouble(values, "nackCount"),
                                            )

                                            logger.debug("Outbound Audio Stream Stats: $audio")

                                            reportMap.outboundAudioRtp[id] = audio
                                            reportMap.producerStreamMap[finalStreamId]?.outboundAudioRtpId?.add(
                                                id
                                            )
                                            logger.debug("Added id to outboundAudioRtpId")
                                            logger.debug("outbound-rtp ended!")

                                        }
                                    }


                                }
                            }
                        }

                    }

                    "remote-inbound-rtp" -> {
                        // Remote-inbound stats are kept by localId, which the post-walk pass
                        // matches against outbound rtp ids. A stat without a localId is built and
                        // logged but not stored.
                        val localId : String? = values["localId"] as String?
                        val remoteStats = RemoteInboundStreamStats(
                            getDouble(values, "jitter"),
                            getDouble(values, "fractionLost"),
                            getDouble(values, "roundTripTime"),
                            getDouble(values, "roundTripTimeMeasurements"),
                            getDouble(values, "totalRoundTripTime"),
                            getDouble(values, "packetsLost"),
                            localId
                        )

                        if (localId != null) {
                            reportMap.remoteInboundRtp[localId] = remoteStats
                        }
                        logger.debug("Remote Inbound Stream Stats: $remoteStats")
                    }


                    "transport" -> {
                        // An unrecognised dtlsState or iceRole is only logged, and the stats keep
                        // the value as reported.
                        val dtlsStates = listOf("closed", "connected", "connecting", "failed", "new")
                        val dtlsState = values["dtlsState"] as String?
                        if (dtlsState !in dtlsStates) {
                            logger.debug("dtlsState not in identified state of list")
                        }

                        val iceRoles = listOf("controlled", "controlling", "unknown")
                        val iceRole = values["iceRole"] as String?
                        if (iceRole !in iceRoles) {
                            logger.debug("iceRole not in identified state of list")
                        }

                        val transport = TransportStats(
                            getDouble(values, "bytesReceived"),
                            getDouble(values, "bytesSent"),
                            getDouble(values, "roundTripTime"),
                            getDouble(values, "totalRoundTripTime"),
                            getDouble(values, "availableOutgoingBitrate"),
                            values["dtlsCipher"] as String?,
                            dtlsState,
                            iceRole,
                            getDouble(values, "packetsReceived"),
                            getDouble(values, "packetsSent")
                        )

                        // Only one transport is held, so with several transport stats the last one
                        // in iteration order wins.
                        reportMap.transport = transport
                        logger.debug("Transport Stats: $transport")
                    }

                    "candidate-pair" -> {
                        // nominated may arrive as a Boolean, String or Int. A String counts only
                        // if it reads true ignoring case, an Int only when it is 1, and any other
                        // type is not nominated.
                        val nominated = values["nominated"]
                        if (nominated != null) {
                            val isNominated = when (nominated) {
                                is Boolean -> nominated
                                is String -> nominated.toBoolean()
                                is Int -> nominated == 1
                                else -> false
                            }
                            if (isNominated) {
                                val pair = IceCandidatePairStats(
                                    getDouble(values, "bytesReceived"),
                                    getDouble(values, "bytesSent"),
                                    getDouble(values, "currentRoundTripTime"),
                                    getDouble(values, "totalRoundTripTime"),
                                    getDouble(values, "availableOutgoingBitrate")
                                )
                                // A later nominated pair in the walk replaces an earlier one.
                                reportMap.candidatePair = pair
                                logger.debug("Candidate Pair: $pair")
                            }
                        }
                    }
                }
            }


        }

        // Joins remote data by outbound rtp id. Entries without a matching remote-inbound stat get
        // null.
        for (item in reportMap.outboundVideoRtp){
            item.value.remoteData = reportMap.remoteInboundRtp[item.key]
        }

        for (item in reportMap.outboundAudioRtp){
            item.value.remoteData = reportMap.remoteInboundRtp[item.key]
        }

        // The nominated pair's round-trip and bitrate values overwrite the transport's, even when
        // they are null. Without a transport stat, a TransportStats is built from the pair, with
        // the cipher, DTLS, ICE role and packet fields null.
        reportMap.candidatePair?.let {
            // only a nominated pair is stored
            reportMap.transport?.apply {
                totalRoundTripTime = it.totalRoundTripTime
                availableOutgoingBitrate = it.availableOutgoingBitrate
                currentRoundTripTime = it.currentRoundTripTime
            }?: run {
                reportMap.transport = TransportStats(
                    it.bytesReceived,
                    it.bytesSent,
                    it.currentRoundTripTime,
                    it.totalRoundTripTime,
                    it.availableOutgoingBitrate,
                    null,
                    null,
                    null,
                    null,
                    null,
                )
            }
        }

        // When the transport has a current round-trip time, it is replaced by the highest
        // roundTripTime among remote-inbound stats, paired with that stat's totalRoundTripTime.
        // Example: values 0.04 and 0.11 give 0.11 and the second stat's total. With no
        // remote-inbound stats, or none above zero, both become 0.0.
        reportMap.transport?.let {
            val transportCurrentRoundTripTime = it.currentRoundTripTime
            if (transportCurrentRoundTripTime != null) {
                var highestCurrentRoundTripTime = 0.0
                var totalRoundTripTime = 0.0

                reportMap.remoteInboundRtp.values.forEach {
                    val roundTripTime = it.roundTripTime
                    if (roundTripTime != null && roundTripTime > highestCurrentRoundTripTime) {
                        highestCurrentRoundTripTime = roundTripTime
                        // Any stat that raises the maximum must also carry totalRoundTripTime, or
                        // the !! throws out of the parse.
                        totalRoundTripTime = it.totalRoundTripTime!!
                    }
                }

                it.currentRoundTripTime = highestCurrentRoundTripTime
                it.totalRoundTripTime = totalRoundTripTime

            }

        }

        return reportMap
    }
}
