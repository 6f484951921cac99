/*
 * Drives one WebRTC peer connection as either a sending or a receiving transport, and keeps a
 * locally built remote SDP (remoteSdp) in step with the connection's own local description.
 * Sending adds a send-only transceiver, sets a locally created offer, then builds the matching
 * answer section in remoteSdp and applies it as the remote answer. Receiving goes the other way:
 * it adds an offer section to remoteSdp, applies that as the remote offer and sets the
 * connection's own answer locally. Both paths call connect the first time, which derives DTLS
 * parameters from the local SDP and emits them as a "@connect" signal. Calls share direction, pc,
 * remoteSdp, isConnected, the per-kind native RTP parameter maps and the transceivers map, and
 * several steps force-unwrap pc and remoteSdp.
 */
package app.media.track

import app.media.rtc.BundlePolicy
import rtc.encoding.MediaStream2 as MediaStreamWrapper
import app.media.rtc.OfferOptions
import app.media.rtc.PeerConnectionWrapper
import app.media.rtc.RtcConfiguration
import rtc.encoding.SessionDescription2 as RtcSessionDescription
import rtc.encoding.RtcStatsReport
import rtc.encoding.RtpEncoding
import rtc.encoding.TrackKind
import app.media.rtc.TransceiverDirection
import app.media.rtc.TransceiverHolder
import rtc.encoding.toRtcSessionDescription
import app.media2.DtlsFingerprint
import app.media2.DtlsParameters
import app.media2.DtlsRole
import app.media2.NumSctpStreams
import app.media2.ScalabilityMode
import app.media2.SctpCapabilities
import app.media2.SdpObject
import app.media2.SignalMessage
import app.media2.TransportDirection
import app.media2.CodecNegotiation.selectCodecs
import io.webrtc.RtpSender
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import media.rtp.LocalRtpParameters
import media.rtp.Logger2 as Logger
import media.rtp.MediaKind
import media.rtp.RtpCapabilities
import rtc.encoding.SdpType as SdpTypes
import app.media.rtc.TransceiverInit
import sdp.AnswerMediaSection
import sdp.Fmtp
import sdp.MediaSectionIdx
import sdp.LocalMediaSection as OfferMediaSection
import sdp.SessionDescription2 as RemoteSdp
import sdp.Ssrc
import sdp.SsrcGroup
import sdp.SdpMapper.toSessionDescription as extractRtpCapabilities
import sdp.getRtpEncodings
import sdp2.SdpUtils.SdpConverter as SdpUtils
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class UnifiedPlan(val logger: Logger) : ConsumerHandler() {
    /**
     * Gates every public operation: ensureSend admits only send, while getStats, receive and
     * stopReceiving admit only recv, so a null direction is rejected by both groups.
     */
    var direction: TransportDirection? = null
    /**
     * The peer's side of the negotiation, built locally: send turns it into the remote answer,
     * while receive and stopReceiving turn it into the remote offer.
     */
    var remoteSdp: RemoteSdp? = null
    var pc: PeerConnectionWrapper? = null
    /**
     * Set only at the end of connect, after the signal is emitted, so a failing emit leaves it
     * false and the next send or receive tries connect again.
     */
    var isConnected = false
    var stream: MediaStreamWrapper? = null
    /**
     * Per-kind templates; send reads them through LocalRtpParameters.copyOf and edits the result
     * rather than the map entry.
     */
    var nativeSendRtpParameters = LinkedHashMap<MediaKind, LocalRtpParameters>()
    var nativeReceiveRtpParameters = LinkedHashMap<MediaKind, LocalRtpParameters>()
    /**
     * Keyed by mid: send stores under the transceiver's mid and receive under the mid it
     * negotiated. Every localId parameter of the other methods is such a key.
     */
    val transceivers = HashMap<String, TransceiverHolder>()


    /**
     * Uses sdpObject when given, otherwise the parsed current local description, and throws if
     * neither is available. The local DTLS parameters come from its first active media section,
     * the opposite role is pushed into remoteSdp, and the parameters are emitted.
     */
    suspend fun connect(localRole: DtlsRole, sdpObject: SdpObject?) {
        val sdp = sdpObject ?: SdpUtils.parse(
            pc?.native?.localDescription?.toRtcSessionDescription()?.description
                ?: throw IllegalArgumentException("Required value was null.")
        )
        // the first media section with ICE credentials and a non-zero port carries the DTLS data
        val media = sdp.media.firstOrNull { ms ->
            ms.iceUfrag.isNullOrEmpty().not() && ms.port != null && ms.port != 0
        } ?: throw Exception("No active media section found")
        // A fingerprint on the media section is preferred over the session-level one; with
        // neither, connect throws.
        val fingerprint = media.fingerprint ?: sdp.fingerprint
            ?: throw IllegalArgumentException("Required value was null.")
        // The setup attribute maps "active" to client and "passive" to server, and any other value
        // to auto. The next assignment of localRole replaces this value before it is sent.
        var dtlsRole = DtlsRole.auto
        when (media.setup) {
            "active" -> dtlsRole = DtlsRole.client
            "passive" -> dtlsRole = DtlsRole.server
        }
        val dtlsParameters = DtlsParameters(
            dtlsRole, listOf(
                DtlsFingerprint(
                    fingerprint.type,
                    fingerprint.hash
                )
            )
        )
        // The emitted parameters always carry localRole, whatever the setup attribute said.
        dtlsParameters.role = localRole

        // The remote side gets the opposite role: client maps to server, and server or auto maps
        // to client. Setting it on every media section as well keeps the SDP produced by toSdp
        // consistent with it.
        remoteSdp?.let { remote ->
            val remoteRole = when (localRole) {
                DtlsRole.client -> DtlsRole.server
                else -> DtlsRole.client
            }
            remote.dtlsParameters?.role = remoteRole
            for (mediaSection in remote.mediaSections) {
                mediaSection.setRole(remoteRole)
            }
        }
        signaling.emit(
            SignalMessage(
                "@connect", mapOf(
                    "dtlsParameters" to dtlsParameters
                )
            )
        )

        isConnected = true
    }

    /**
     * Passes only when direction is send, so a handler whose direction is still null throws here.
     */
    fun ensureSend() {
        if (direction == null || direction != TransportDirection.send) {
            throw Exception("method can just be called for handlers with send direction")
        }
    }


    /**
     * Builds its result from a default NumSctpStreams alone; no peer connection is consulted.
     */
    override fun getRtpCapabilities(): SctpCapabilities {
        val caps = SctpCapabilities(
            NumSctpStreams()
        )
        return caps
    }

    /**
     * Probes what the platform supports by offering on a throwaway max-bundle connection and
     * turning the parsed offer into RtpCapabilities.
     */
    suspend fun getNativeRtpCapabilities(): RtpCapabilities {
        val peerConnection = PeerConnectionWrapper(RtcConfiguration(BundlePolicy.MaxBundle))
        try {
            // Any direction other than recv, including null, probes with send-only transceivers.
            val transceiverDirection = if (direction == TransportDirection.recv) {
                TransceiverDirection.RecvOnly
            } else {
                TransceiverDirection.SendOnly
            }
            peerConnection.addTransceiver(null, TrackKind.Audio, TransceiverInit(transceiverDirection, emptyList(), emptyList()))
            peerConnection.addTransceiver(null, TrackKind.Video, TransceiverInit(transceiverDirection, emptyList(), emptyList()))
            val offer = peerConnection.createOffer(OfferOptions(false))
            val sdp = offer.description ?: throw IllegalArgumentException("Required value was null.")
            // On success the temporary connection is closed inside also, after the capabilities
            // have been extracted from the SDP.
            return extractRtpCapabilities(SdpUtils.parse(sdp)).also { peerConnection.close() }
        } catch (error: Throwable) {
            // On a failure the connection is closed and the original failure rethrown. A failure
            // while closing is swallowed so that it does not hide the first one.
            try {
                peerConnection.close()
            } catch (ignored: Throwable) {
                // the temporary connection is discarded anyway
            }
            throw error
        }
    }

    /**
     * The order of steps matters: the transceiver is added, the offer created and connect run, the
     * offer is optionally rewritten and set locally, and only then is the mid readable. The answer
     * section is built from that applied offer and set as the remote answer before the transceiver
     * is recorded.
     */
    suspend fun send(options: TrackEncodings): LocalProducer {
        ensureSend()
        val track = options.track
        logger.debug("MEDIASOUP: Handlers/UnifiedPlan: send() [kind:${track.kind()}, track.id:${track.id()}")
        val encodings = options.encodings
        // With several encodings each gets a rid from its index, so three encodings become r0, r1
        // and r2; a single encoding keeps whatever rid it had.
        if (encodings.size > 1) {
            encodings.forEachIndexed { i, encoding ->
                encoding.rid = "r$i"
            }
        }
        // The track kind is matched through its string form; if no template exists for the kind,
        // sendingRtpParameters stays null and a later force-unwrap throws.
        val sendingRtpParameters = nativeSendRtpParameters[MediaKind.fromStr(track.kind().toString())]
            ?.let { LocalRtpParameters.copyOf(it) }
        val codec = options.parameters
        if (sendingRtpParameters != null) {
            // selectCodecs narrows the template codecs using the caller's options.parameters; the
            // same narrowing is applied to the remote-side copy below so both sides agree.
            sendingRtpParameters.codecs = selectCodecs(sendingRtpParameters.codecs, codec).toMutableList()
        }
        val sendingRemoteRtpParameters = nativeReceiveRtpParameters[MediaKind.fromStr(track.kind().toString())]
            ?.let { LocalRtpParameters.copyOf(it) }
        if (sendingRemoteRtpParameters != null) {
            sendingRemoteRtpParameters.codecs = selectCodecs(sendingRemoteRtpParameters.codecs, codec).toMutableList()
        }
        // a closed media section is reused, otherwise a new one is appended
        val mediaSectionIdx = remoteSdp?.let { remote ->
            val mediaSections = remote.mediaSections
            var reusable: MediaSectionIdx? = null
            for (i in 0 until mediaSections.size) {
                val mediaSection = mediaSections[i]
                if (mediaSection.closed()) {
                    reusable = MediaSectionIdx(i, mediaSection.mid())
                    break
                }
            }
            // For sections [open, closed with mid "1", open] this yields index 1 and reuse mid
            // "1"; with three open sections it yields index 3 and no reuse mid. The index is later
            // used on the local offer's media list, so the two lists are expected to line up by
            // position.
            reusable ?: MediaSectionIdx(mediaSections.size, null)
        }!!
        // The transceiver receives the rid-tagged encodings and the caller's stream id.
        val transceiver = pc?.addTransceiver(
            track,
            track.kind(),
            TransceiverInit(TransceiverDirection.SendOnly, listOf(options.stream.id), encodings)
        )
        // The offer is not set yet; connect reads its parsed form, so the DTLS data comes from
        // this offer.
        var localSdp = pc?.createOffer(OfferOptions(false))!!
        val localSdpObject = SdpUtils.parse(localSdp.description)
        if (!isConnected) {
            connect(DtlsRole.client, localSdpObject)
        }

        // The VP9 rewrite below runs only with exactly one caller encoding, spatialLayers above
        // one and a first send codec whose lowercased mime type is video/vp9.
        val layers = if (options.encodings.size > 0) {
            ScalabilityMode(options.encodings.size)
        } else {
            ScalabilityMode(1)
        }
        var hackVp9Svc = false
        if (options.encodings.size == 1 && layers.spatialLayers > 1) {
            // Force-unwraps the template, so a kind without native send parameters throws here.
            val mimeType = sendingRtpParameters!!.codecs.first().mimeType?.lowercase(Locale.ROOT)
            if (mimeType == "video/vp9") {
                logger.debug("MEDIASOUP: Handlers/UnifiedPlan: send() | enabling legacy simulcast for VP9 SVC")
                val sdpObject = SdpUtils.parse(localSdp.description)
                val offerMediaObject = sdpObject.media[mediaSectionIdx.idx]
                val numStreams = layers.spatialLayers
                if (numStreams <= 1) {
                    throw Exception("numStreams must be greater than 1")
                }
                // The msid value is split on spaces into stream id and track id; missing parts
                // become empty.
                val ssrcMsidLine = (offerMediaObject.ssrcs ?: emptyList()).firstOrNull { it.attribute == "msid" }
                    ?: throw Exception("ssrc line with msid information not found")
                val msidParts = ssrcMsidLine.value.split(" ")
                val streamId = if (msidParts.size > 0) msidParts[0] else ""
                val trackId = if (msidParts.size > 1) msidParts[1] else ""
                val firstSsrc = ssrcMsidLine.id
                var firstRtxSsrc: Long? = null
                // The RTX SSRC is the second entry of the first group whose first listed SSRC
                // equals firstSsrc; the group's semantics are not checked.
                for (group in offerMediaObject.ssrcGroups ?: emptyList()) {
                    val groupSsrcs = group.ssrcs.split(" ")
                    if (groupSsrcs[0].toLong() == firstSsrc) {
                        firstRtxSsrc = groupSsrcs[1].toLong()
                        break
                    }
                }
                val ssrcCnameLine = offerMediaObject.ssrcs?.firstOrNull { it.attribute == "cname" }
                    ?: throw Exception("ssrc line with cname information not found")
                // With firstSsrc 1000, RTX 2000 and three streams, ssrcs becomes 1000, 1001, 1002
                // and rtxSsrcs 2000, 2001, 2002, giving SIM "1000 1001 1002" and FID groups "1000
                // 2000", "1001 2001" and "1002 2002".
                val ssrcs = ArrayList<Long>()
                val rtxSsrcs = ArrayList<Long>()
                for (i in 0 until numStreams) {
                    // If no group named firstSsrc, firstRtxSsrc is null and the loop throws on its
                    // first pass.
                    ssrcs.add((firstSsrc ?: throw IllegalArgumentException("Required value was null.")) + i)
                    rtxSsrcs.add((firstRtxSsrc ?: throw IllegalArgumentException("Required value was null.")) + i)
                }
                // one SIM group over all streams, plus an FID group per stream and its RTX stream
                offerMediaObject.ssrcGroups = ArrayList()
                // All earlier SSRC lines and groups are dropped, so the section holds only the
                // lines rebuilt below, each with the original cname and msid.
                offerMediaObject.ssrcs = ArrayList()
                offerMediaObject.ssrcGroups!!.add(SsrcGroup("SIM", ssrcs.joinToString(" ")))
                val cname = ssrcCnameLine.value
                for (i in 0 until ssrcs.size) {
                    val ssrc = ssrcs[i]
                    (offerMediaObject.ssrcs ?: throw IllegalArgumentException("Required value was null."))
                        .add(Ssrc(ssrc, "cname", cname))
                    (offerMediaObject.ssrcs ?: throw IllegalArgumentException("Required value was null."))
                        .add(Ssrc(ssrc, "msid", "$streamId $trackId"))
                }
                for (i in 0 until rtxSsrcs.size) {
                    val ssrc = ssrcs[i]
                    val rtxSsrc = rtxSsrcs[i]
                    (offerMediaObject.ssrcs ?: throw IllegalArgumentException("Required value was null."))
                        .add(Ssrc(rtxSsrc, "cname", cname))
                    (offerMediaObject.ssrcs ?: throw IllegalArgumentException("Required value was null."))
                        .add(Ssrc(rtxSsrc, "msid", "$streamId $trackId"))
                    (offerMediaObject.ssrcGroups ?: throw IllegalArgumentException("Required value was null."))
                        .add(SsrcGroup("FID", "$ssrc $rtxSsrc"))
                }
                // The rewritten offer replaces localSdp, and it is this text that is set as the
                // local description.
                localSdp = RtcSessionDescription(SdpTypes.fromString("offer"), SdpUtils.serialize(sdpObject))
                hackVp9Svc = true
            }
        }

        // The offer goes through a parse and serialize round trip before it is set, so the native
        // connection receives this module's serialization.
        pc?.setLocalDescription(
            RtcSessionDescription(
                SdpTypes.fromString("offer"),
                SdpUtils.serialize(SdpUtils.parse(localSdp.description))
            )
        )
        // The transceiver's mid is read only after the local description is set, and the
        // force-unwrap throws if it is still missing.
        val localId = transceiver?.mid()!!
        sendingRtpParameters!!.mid = localId
        // The applied local description is read back from the native connection, so the section
        // used for the answer reflects any VP9 rewrite.
        val localDescription = pc!!.native.localDescription?.toRtcSessionDescription()?.description!!
        val offerMediaObject = SdpUtils.parse(localDescription).media[mediaSectionIdx.idx]
        val rtcp = sendingRtpParameters.rtcp
        // rtcp.cname takes the value of the first cname SSRC line; when no such line exists, the
        // fallback Ssrc's value is used.
        if (rtcp != null) {
            val ssrcCnameLine = (offerMediaObject.ssrcs ?: emptyList()).firstOrNull { it.attribute == "cname" }
                ?: Ssrc(0L, null, "")
            rtcp.cname = ssrcCnameLine.value
        }
        // Without caller encodings, every encoding parsed from the SDP is used and the first gets
        // scaleResolutionDownBy 1.0; an SDP yielding no encodings throws on that index.
        if (options.encodings.isEmpty()) {
            val rtpEncodings = getRtpEncodings(offerMediaObject)
            sendingRtpParameters.encodings = rtpEncodings
            rtpEncodings[0].scaleResolutionDownBy = 1.0
        } else {
            val optionEncodings = options.encodings
            // With one caller encoding, it replaces the first SDP-derived encoding and takes its
            // SSRC. Under the VP9 rewrite only that one is kept, otherwise the remaining
            // SDP-derived encodings follow it.
            if (optionEncodings.size == 1) {
                val newEncodings = getRtpEncodings(offerMediaObject).toMutableList()
                // The caller's SSRC wins when set; otherwise the SSRC parsed from the SDP is
                // copied into the caller's encoding object.
                newEncodings[0] = optionEncodings[0].also { it.ssrc = it.ssrc ?: newEncodings[0].ssrc }
                sendingRtpParameters.encodings = if (hackVp9Svc) mutableListOf(newEncodings[0]) else newEncodings
            } else {
                // Several caller encodings are used as given, already carrying their r0, r1 and so
                // on rids.
                sendingRtpParameters.encodings = optionEncodings
            }
        }

        // The answer section combines the applied offer section, the local send parameters and the
        // remote-side copy, and that copy's force-unwrap throws when the kind has no native
        // receive parameters.
        remoteSdp?.let { remote ->
            val answerRtpParameters = sendingRemoteRtpParameters!!
            val answerMediaSection = AnswerMediaSection(
                remote.iceParameters!!,
                remote.iceCandidates,
                remote.dtlsParameters!!,
                remote.planB,
                offerMediaObject,
                sendingRtpParameters,
                answerRtpParameters
            )
            val reuseMid = mediaSectionIdx.reuseMid
            // Placement: a reuse mid replaces the closed section it names; otherwise a new mid is
            // appended, and a mid already present is replaced in place.
            if (reuseMid == null) {
                if (!remote.mediaSectionsByMid.containsKey(answerMediaSection.mid())) {
                    remote.addMediaSection(answerMediaSection)
                } else {
                    remote.replaceMediaSection(answerMediaSection, null)
                }
            } else {
                remote.replaceMediaSection(answerMediaSection, reuseMid)
            }
        }

        // The whole remoteSdp is applied as the answer; the transceiver is stored only after this
        // succeeds.
        val answer = RtcSessionDescription(SdpTypes.fromString("answer"), remoteSdp!!.toSdp())
        pc?.setRemoteDescription(answer)
        transceivers[localId] = transceiver!!
        // The returned id is the transceiver mid, the same key later passed to stopSending,
        // replaceTrack and the stats methods.
        return LocalProducer(
            localId,
            sendingRtpParameters,
            transceiver.sender()
        )
    }

    /**
     * For the two listed reasons it returns at once, before the direction check, and leaves both
     * the connection and the transceivers entry untouched.
     */
    suspend fun stopSending(localId: String, reason: String?) {
        if (reason == "transport closed" || reason == "disconnection cleanup") {
            return
        }
        ensureSend()
        logger.debug("MEDIASOUP: Handlers/UnifiedPlan: stopSending() [localId:$localId]")
        val transceiver = transceivers[localId]
            ?: throw Exception("associated RTCRtpTransceiver not found")
        // The track is detached from the sender before the sender is removed from the connection.
        transceiver.sender().replaceTrack(null)
        pc?.removeTrack(transceiver.sender())
        // The native transceiver is stopped only when remoteSdp reports that it disabled the
        // section.
        if (remoteSdp?.disableMediaSection(transceiver.mid()) == true) {
            transceiver.native.stop()
        }
        // Renegotiation: a fresh local offer, then remoteSdp as the answer. The map entry is
        // removed only after both succeed.
        val offer = pc?.createOffer(OfferOptions(false))!!
        pc?.setLocalDescription(offer)
        val answer = RtcSessionDescription(SdpTypes.fromString("answer"), remoteSdp!!.toSdp())
        pc?.setRemoteDescription(answer)
        transceivers.remove(localId)
    }

    /**
     * Returns null when there is no connection; an unknown localId throws first.
     */
    override suspend fun getSenderStats(localId: String): Any? {
        ensureSend()
        val transceiver = transceivers[localId]
            ?: throw Exception("associated RTCRtpTransceiver not found")
        return pc?.getStats(transceiver.sender())
    }

    /**
     * No renegotiation takes place: only the sender's track is swapped. The track may be null, as
     * the null-safe id in the log shows.
     */
    suspend fun replaceTrack(options: LocalConsumer) {
        ensureSend()
        val localId = options.localId
        val track = options.track
        logger.debug("MEDIASOUP: Handlers/UnifiedPlan: replaceTrack() [localId:$localId, track.id" + track?.id())
        val transceive = transceivers[options.localId]
        if (transceive == null)
            throw Exception("associated RTCRtpTransceiver not found")
        val sender = transceive.sender()
        sender.replaceTrack(track)
    }

    /**
     * The sender's current native parameters are read and written back through the same RtpSender.
     */
    suspend fun setMaxSpatialLayer(options: TrackHolder) {
        ensureSend()
        val localId = options.localId
        logger.debug("MEDIASOUP: Handlers/UnifiedPlan: setMaxSpatialLayer() [localId:$localId, spatialLayer:${options.index}")
        val transceiver = transceivers[localId]
        if (transceiver == null)
            throw Exception("associated RTCRtpTransceiver not found")
        // Reaching the parameters requires casting the wrapper's native object to RtpSender, which
        // throws ClassCastException for any other type.
        val parameters = (transceiver.sender().native as RtpSender).parameters
        parameters.encodings.map { RtpEncoding(it) }
        (transceiver.sender().native as RtpSender).setParameters(parameters)
    }

    /**
     * The pair carries the localId that selects the transceiver and the RtpEncoding, which is used
     * only in the log line.
     */
    suspend fun setRtpEncodingParameters(options: Pair<String, RtpEncoding>) {
        ensureSend()
        logger.debug("MEDIASOUP: Handlers/UnifiedPlan: setRtpEncodingParameters() [localId:${options.first}, params:${options.second}]")
        val transceiver = transceivers[options.first]
        if (transceiver == null)
            throw Exception("associated RTCRtpTransceiver not found")
        val parameters = (transceiver.sender().native as RtpSender).parameters
        parameters.encodings.map { RtpEncoding(it) }
        (transceiver.sender().native as RtpSender).setParameters(parameters)
        (transceiver.sender().native as RtpSender).setParameters(parameters)
    }

    /**
     * Turns the callback-based native stats call into a suspension, resumed once with the wrapped
     * report. An unknown localId throws before the null check on pc is reached.
     */
    override suspend fun getStats(localId: String): RtcStatsReport? {
        if (direction != TransportDirection.recv) {
            throw Exception("method can just be called for handlers with recv direction")
        }
        val transceiver = transceivers[localId]
            ?: throw Exception("associated RTCRtpTransceiver not found")
        val peerConnection = pc ?: return null
        val receiver = transceiver.receiver()
        return suspendCoroutine { continuation ->
            peerConnection.native.getStats(receiver.native) { report ->
                continuation.resume(RtcStatsReport(report))
            }
        }
    }

    /**
     * Builds or reuses an offer section in remoteSdp, applies it, answers locally, patches opus
     * stereo into the answer, then returns the receiver for the negotiated mid.
     */
    suspend fun receive(options: ConsumerInfo): ProducerInfo {
        if (direction != TransportDirection.recv) {
            throw Exception("method can just be called for handlers with recv direction")
        }
        val kind = options.kind
        logger.debug("MEDIASOUP: Handlers/UnifiedPlan: receive() [trackId:${options.trackId}, kind:${MediaKind.toStr(kind)}]")
        val rtpParams = options.rtpParameters
        // Without an explicit mid, the current map size is used, so two stored transceivers give
        // mid "2".
        val mid = rtpParams.mid ?: transceivers.size.toString()

        remoteSdp?.let { remote ->
            val cname = (rtpParams.rtcp ?: throw IllegalArgumentException("Required value was null.")).cname
            val trackId = options.trackId
            val mediaSectionIdx = remote.mediaSectionsByMid[mid]
            val existingSection = if (mediaSectionIdx != null) {
                // A section already present under the mid is reused unchanged; the cast throws if
                // that section is of another type.
                remote.mediaSections[mediaSectionIdx] as OfferMediaSection
            } else {
                null
            }
            if (existingSection == null) {
                val offerMediaSection = OfferMediaSection(
                    remote.iceParameters!!,
                    remote.iceCandidates,
                    remote.dtlsParameters!!,
                    remote.planB,
                    mid,
                    MediaKind.toStr(kind),
                    rtpParams,
                    cname,
                    trackId
                )
                // a closed media section is reused, otherwise a new one is appended
                val closedSection = remote.mediaSections.firstOrNull { it.closed() }
                // The new section takes over the closed section's mid slot through
                // replaceMediaSection.
                if (closedSection != null) {
                    remote.replaceMediaSection(offerMediaSection, closedSection.mid())
                } else {
                    remote.addMediaSection(offerMediaSection)
                }
            }
        }

        // The full remoteSdp is applied as the offer, and the answer is created but not yet set,
        // so it can still be edited.
        val offer = RtcSessionDescription(SdpTypes.fromString("offer"), remoteSdp!!.toSdp())
        pc?.setRemoteDescription(offer)
        val localDescription = pc?.createAnswer(OfferOptions(false))
        val sdpUtilsobject = SdpUtils.parse(
            localDescription!!.description ?: throw IllegalArgumentException("Required value was null.")
        )
        // The answer must contain a section with the chosen mid, otherwise the force-unwrap
        // throws.
        val mediaSectionsobj = sdpUtilsobject.media.firstOrNull { mediaItem -> mediaItem.mid == mid }!!
        // copy the offered opus stereo setting into the answer's fmtp line
        for (c in options.rtpParameters.codecs) {
            val mimeType = (c.mimeType ?: throw IllegalArgumentException("Required value was null."))
                .lowercase(Locale.ROOT)
            if (mimeType == "audio/opus") {
                val rtp = (mediaSectionsobj.rtp ?: emptyList()).firstOrNull { it.payload == c.preferredPayloadType }
                if (rtp != null) {
                    // A missing fmtp list is created and attached first, so an added Fmtp lands in
                    // the answer.
                    val fmtps = mediaSectionsobj.fmtp ?: mutableListOf()
                    mediaSectionsobj.fmtp = fmtps
                    var lfmtp = fmtps.firstOrNull { itm -> itm.payload == c.preferredPayloadType }
                    if (lfmtp == null) {
                        lfmtp = Fmtp(c.preferredPayloadType!!, "")
                        mediaSectionsobj.fmtp!!.add(lfmtp)
                    }

                    // With sprop-stereo 2 the answer gets stereo=1 and with 0 it gets stereo=0; a
                    // missing or non-integer value leaves the existing parameters as they were.
                    val localFmtp = SdpUtils.parseParams(lfmtp.config).toMutableMap()
                    if (mimeType == "audio/opus") {
                        val spropStereoInt = c.parameters["sprop-stereo"]?.intOrNull
                        if (spropStereoInt != null) {
                            localFmtp["stereo"] = JsonPrimitive(if (spropStereoInt > 0) 1 else 0)
                        }
                    }

                    // The config is rebuilt as key=value pairs joined by semicolons, in the
                    // iteration order of the parsed map.
                    lfmtp.config = ""
                    for (key in localFmtp.keys) {
                        if (lfmtp.config.isNotEmpty()) lfmtp.config = lfmtp.config + ";"
                        lfmtp.config = lfmtp.config + key + "=" + localFmtp[key]
                    }
                }
            }
        }
        val answer = RtcSessionDescription(SdpTypes.fromString("answer"), SdpUtils.serialize(sdpUtilsobject))

        // connect reads the patched answer, so its DTLS data is taken from what will be set
        // locally.
        if (!isConnected) {
            connect(DtlsRole.client, sdpUtilsobject)
        }

        pc?.setLocalDescription(answer)
        val peerConnection = pc
        // Wrappers are rebuilt from the native transceivers, and their tracks are matched by id
        // against the connection's local and remote track tables.
        val transceiverList = peerConnection?.let { p ->
            p.native.transceivers.map { t ->
                val senderTrack = t.sender.track()
                val receiverTrack = t.receiver.track()
                TransceiverHolder(
                    t,
                    p.localTracks[senderTrack?.id()],
                    p.remoteTracks[receiverTrack?.id()]
                )
            }
        }
        val newTransceiver = transceiverList?.firstOrNull { s -> s.mid() == mid }
        // The transceiver for the new mid must exist once the answer is applied.
        if (transceiverList == null || newTransceiver == null) {
            throw Exception("new RTCRtpTransceiver not found")
        }
        // existing entries are refreshed with the current native transceivers
        for (entry in transceivers.entries) {
            val transceiverId = entry.key
            val updated = transceiverList.firstOrNull { s -> s.mid() == transceiverId }
            if (updated != null) {
                transceivers[transceiverId] = updated
            }
        }
        // Consumers are keyed by mid, and that key is also the id returned in ProducerInfo.
        transceivers[mid] = newTransceiver

        // This check runs after both descriptions are applied and the map is updated, so a missing
        // stream throws with that state already changed.
        val stream = this.stream ?: throw Exception("Stream not found")
        val track = newTransceiver.receiver().track
            ?: throw IllegalArgumentException("Required value was null.")
        return ProducerInfo(
            mid,
            track,
            newTransceiver.receiver(),
            stream
        )
    }

    /**
     * Disables the section in remoteSdp, reapplies it as the offer, sets a fresh answer and then
     * drops the entry. Unlike stopSending, the native transceiver is not stopped here.
     */
    suspend fun stopReceiving(localId: String) {
        if (direction != TransportDirection.recv) {
            throw Exception("method can just be called for handlers with recv direction")
        }

        logger.debug("MEDIASOUP: Handlers/UnifiedPlan: stopReceiving() [localId:${localId}")
        val transceiver = transceivers[localId]
        if (transceiver == null)
            throw Exception("associated RTCRtpTransceiveer not found")
        else {
            // The result of disableMediaSection is not consulted; renegotiation runs either way.
            remoteSdp?.disableMediaSection(transceiver.mid())
            val localDescription = RtcSessionDescription(SdpTypes.fromString("offer"), remoteSdp!!.toSdp())
            pc?.setRemoteDescription(localDescription)
            val answer = pc?.createAnswer(OfferOptions(false))!!
            pc?.setLocalDescription(answer)
            transceivers.remove(localId)
        }

    }

    /**
     * Returns an empty list when there is no connection, otherwise exactly one report for the
     * whole connection.
     */
    suspend fun getTransportStats(): List<RtcStatsReport> {
        val peerConnection = pc
        val report = if (peerConnection == null) {
            null
        } else {
            suspendCoroutine<RtcStatsReport> { continuation ->
                peerConnection.native.getStats { stats ->
                    continuation.resume(RtcStatsReport(stats))
                }
            }
        }
        return if (report != null) listOf(report) else emptyList()
    }

    /**
     * Only throwables of type Error are caught while closing, so an Exception still propagates;
     * pc, remoteSdp, isConnected and the transceivers map are left as they were.
     */
    override suspend fun close() {
        logger.debug("MEDIASOUP: Handlers/UnifiedPlan: close()")
        val peerConnection = pc
        if (peerConnection != null)
            try {
                peerConnection.close()
            } catch (e: Error) {
                // errors while closing are ignored
            }
    }
}
