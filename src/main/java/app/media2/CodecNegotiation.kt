/*
 * Negotiates RTP codecs and header extensions between a local and a remote endpoint, then turns
 * the result into capability and parameter objects. negotiateCaps matches remote codecs against
 * local ones through isCodecMatch, pairs RTX entries by their apt parameter, and keeps header
 * extensions both sides know, filling the codec and stream lists of a CodecPair. toCapabilities,
 * getRemoteRtpParams and getLocalRtpParams read that CodecPair afterwards: the capabilities carry
 * remote payload types, while both parameter sets carry local payload types and differ in which
 * side's format parameters they use. selectCodecs picks one codec plus its trailing RTX entry from
 * a list, and the two validate methods reject malformed input and fill defaults in place.
 */
package app.media2

import graphics.color.H264Utils
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.int
import media.rtp.Direction
import media.rtp.LocalRtpCodec
import media.rtp.LocalRtpCodecParameters
import media.rtp.LocalRtpParameters
import media.rtp.MediaKind
import media.rtp.RtcpFeedback
import media.rtp.RtcpParameters
import media.rtp.RtpCapabilities
import media.rtp.RtpHeaderExtension
import media.rtp.RtpHeaderExtensionParameters
import media.rtp.StreamParams
import codecs.CodecPair
import java.util.regex.Pattern

/**
 * Holds no state of its own, but isCodecMatch and both validate methods change the objects passed
 * to them.
 */
object CodecNegotiation {
    /**
     * Returns false for an empty codec list.
     */
    fun hasMediaKind(kind: MediaKind, codecs: CodecPair): Boolean {
        return codecs.codecs.any { it.kind == kind }
    }

    /**
     * Negotiated codecs follow remote order. For each non-RTX remote codec the first matching
     * local codec wins, and remote codecs with no local match are dropped. Matching uses strict
     * profiles and updateProfileLevel, so H.264 profile-level-id values in both input capability
     * objects can be rewritten during negotiation.
     */
    fun negotiateCaps(localCaps: RtpCapabilities, remoteCaps: RtpCapabilities): CodecPair {
        val codecs = mutableListOf<LocalRtpCodec>()
        val streams = mutableListOf<StreamParams>()

        val codecPair = CodecPair(codecs, streams)
        // Both capability objects must carry a codec list, since a null list throws here through
        // !!.
        val remoteCodecs = remoteCaps.codecs!!

        // RTX codecs are skipped here and paired afterwards through their "apt" parameter
        for (remoteCodec in remoteCodecs) {
            if (isRtxCodec(remoteCodec)) continue
            // isCodecMatch rewrites profile-level-id only on the path that returns true, so only
            // the local codec finally chosen is changed.
            val matchingLocalCodec = localCaps.codecs!!.firstOrNull {
                isCodecMatch(it, remoteCodec, true, true)
            } ?: continue

            val rtcpFeedback = mutableListOf<RtcpFeedback>()
            // Feedback is the intersection of both sides by type and parameter, in local order but
            // using the remote objects. For example, local [nack, nack pli, transport-cc] and
            // remote [nack pli, goog-remb, nack] give [nack, nack pli].
            for (lFb in matchingLocalCodec.rtcpFeedback) {
                val match = remoteCodec.rtcpFeedback.firstOrNull {
                    it.parameter == lFb.parameter && it.type == lFb.type
                }
                if (match != null) {
                    rtcpFeedback.add(match)
                }
            }

            // The local codec must have a kind and a clock rate. Both payload types and both
            // parameter maps are kept so that each direction can later use its own numbering and
            // format parameters.
            codecs.add(LocalRtpCodec(
                kind = matchingLocalCodec.kind!!,
                mimeType = matchingLocalCodec.mimeType,
                clockRate = matchingLocalCodec.clockRate!!,
                channels = matchingLocalCodec.numChannels,
                rtcpFeedback = rtcpFeedback,
                localPayloadType = matchingLocalCodec.preferredPayloadType,
                remotePayloadType = remoteCodec.preferredPayloadType,
                localParameters = matchingLocalCodec.parameters,
                remoteParameters = remoteCodec.parameters
            ))
        }

        // Second pass: RTX is linked only when both sides have an RTX codec whose apt parameter,
        // taken as a string, equals that side's payload type for this codec. If either side lacks
        // one, both RTX fields are left untouched.
        for (codec in codecs) {
            val localRtxCodec = localCaps.codecs!!.firstOrNull {
                isRtxCodec(it) && it.parameters["apt"].toString() == codec.localPayloadType.toString()
            }
            val remoteRtxCodec = remoteCodecs.firstOrNull {
                isRtxCodec(it) && it.parameters["apt"].toString() == codec.remotePayloadType.toString()
            }
            if (localRtxCodec != null && remoteRtxCodec != null) {
                codec.localRtxPayloadType = localRtxCodec.preferredPayloadType
                codec.remoteRtxPayloadType = remoteRtxCodec.preferredPayloadType
            }
        }

        // Keeps only remote extensions that have a local counterpart with the same uri. A null
        // kind on either side matches any kind, and the first such local entry is used.
        for (remoteExt in remoteCaps.headerExtensions) {
            val localExt = localCaps.headerExtensions.firstOrNull {
                (it.kind == null || remoteExt.kind == null || it.kind == remoteExt.kind) && it.uri == remoteExt.uri
            } ?: continue

            // extensionId takes the local preferred id and preferredId takes the remote one. A
            // missing id or a missing local encrypt flag throws IllegalArgumentException from
            // requireNotNull, and a uri that is not a String fails the cast.
            val streamParams = StreamParams(
                kind = remoteExt.kind,
                uri = remoteExt.uri as String,
                extensionId = requireNotNull(localExt.preferredId),
                preferredId = requireNotNull(remoteExt.preferredId),
                encrypted = requireNotNull(localExt.preferredEncrypt)
            )

            // Direction is copied from the remote extension. Any other value, including null,
            // leaves the direction StreamParams was constructed with.
            when (remoteExt.direction) {
                Direction.SendRecv -> streamParams.direction = Direction.SendRecv
                Direction.SendOnly -> streamParams.direction = Direction.SendOnly
                Direction.RecvOnly -> streamParams.direction = Direction.RecvOnly
                Direction.Inactive -> streamParams.direction = Direction.Inactive
                else -> {}
            }
            streams.add(streamParams)
        }

        return codecPair
    }

    /**
     * Rebuilds capabilities from the remote point of view: payload types are the remote ones, but
     * parameters are the local ones. Each codec with a remote RTX payload type is followed
     * directly by its RTX entry, the adjacency selectCodecs looks for. Only SendRecv and RecvOnly
     * extensions are included.
     */
    fun toCapabilities(codecPair: CodecPair): RtpCapabilities {
        val caps = RtpCapabilities(
            codecs = mutableListOf(),
            headerExtensions = mutableListOf()
        )

        for (codec in codecPair.codecs) {
            val capCodecs = caps.codecs!!
            capCodecs.add(LocalRtpCodecParameters(
                kind = codec.kind,
                mimeType = codec.mimeType,
                preferredPayloadType = codec.remotePayloadType,
                clockRate = codec.clockRate,
                numChannels = codec.channels,
                parameters = codec.localParameters,
                rtcpFeedback = codec.rtcpFeedback.toMutableList()
            ))

            // The RTX entry's apt points at the remote payload type, which must be non-null here
            // or !! throws.
            if (codec.remoteRtxPayloadType != null) {
                capCodecs.add(LocalRtpCodecParameters(
                    kind = codec.kind,
                    mimeType = MediaKind.nameOf(codec.kind) + "/rtx",
                    preferredPayloadType = codec.remoteRtxPayloadType,
                    clockRate = codec.clockRate,
                    rtcpFeedback = mutableListOf(),
                    parameters = mutableMapOf("apt" to JsonPrimitive(codec.remotePayloadType!!.toString()))
                ))
            }
        }

        for (stream in codecPair.streams) {
            if (stream.direction == Direction.SendRecv || stream.direction == Direction.RecvOnly) {
                caps.headerExtensions.add(RtpHeaderExtension(
                    kind = stream.kind,
                    uri = stream.uri,
                    preferredId = stream.preferredId,
                    preferredEncrypt = stream.encrypted,
                    direction = stream.direction
                ))
            }
        }

        return caps
    }

    /**
     * Builds parameters for one kind using local payload types with the remote side's format
     * parameters. mid stays null and encodings stay empty. Extensions with a null kind apply to
     * every kind, and only SendRecv or SendOnly extensions are added.
     */
    fun getRemoteRtpParams(kind: MediaKind, codecPair: CodecPair): LocalRtpParameters {
        val params = LocalRtpParameters(null, mutableListOf(), mutableListOf(), emptyList(), RtcpParameters())

        for (codec in codecPair.codecs.filter { it.kind == kind }) {
            // localPayloadType must be set. The RTX entry added below uses the same number as its
            // apt.
            val payloadType = codec.localPayloadType!!
            params.codecs.add(LocalRtpCodecParameters(
                mimeType = codec.mimeType,
                numChannels = codec.channels,
                clockRate = codec.clockRate,
                parameters = codec.remoteParameters,
                rtcpFeedback = codec.rtcpFeedback.toMutableList(),
                payloadType = payloadType
            ))

            if (codec.localRtxPayloadType != null) {
                val rtxPayloadType = codec.localRtxPayloadType!!
                params.codecs.add(LocalRtpCodecParameters(
                    mimeType = MediaKind.nameOf(kind) + "/rtx",
                    clockRate = codec.clockRate,
                    parameters = mutableMapOf("apt" to JsonPrimitive(payloadType.toString())),
                    payloadType = rtxPayloadType
                ))
            }
        }

        val headerExtensions = params.headerExtensions
        for (stream in codecPair.streams) {
            if (stream.kind != null && stream.kind != kind) continue
            if (stream.direction == Direction.SendRecv || stream.direction == Direction.SendOnly) {
                headerExtensions.add(RtpHeaderExtensionParameters(
                    uri = stream.uri,
                    extensionId = stream.extensionId,
                    encrypted = stream.encrypted,
                    parameters = ""
                ))
            }
        }

        // Keep only the congestion-control feedback that matches the negotiated header extension
        if (headerExtensions.any { it.uri == "http://www.ietf.org/id/draft-holmer-rmcat-transport-wide-cc-extensions-01" }) {
            // Transport-wide CC is checked first, so when both extensions are negotiated goog-remb
            // is removed and transport-cc kept.
            for (codec in params.codecs) {
                codec.rtcpFeedback = codec.rtcpFeedback.filter { it.type != "goog-remb" }.toMutableList()
            }
        } else if (headerExtensions.any { it.uri == "http://www.webrtc.org/experiments/rtp-hdrext/abs-send-time" }) {
            // Only abs-send-time is negotiated, so transport-cc is removed and goog-remb kept.
            for (codec in params.codecs) {
                codec.rtcpFeedback = codec.rtcpFeedback.filter { it.type != "transport-cc" }.toMutableList()
            }
        } else {
            // Neither extension is negotiated, so both are removed. Other feedback such as nack or
            // ccm fir is left as it is.
            for (codec in params.codecs) {
                codec.rtcpFeedback = codec.rtcpFeedback.filter {
                    it.type != "transport-cc" && it.type != "goog-remb"
                }.toMutableList()
            }
        }

        return params
    }

    /**
     * Same layout as getRemoteRtpParams, but with local codec parameters and the negotiated
     * feedback copied unfiltered.
     */
    fun getLocalRtpParams(kind: MediaKind, codecPair: CodecPair): LocalRtpParameters {
        val params = LocalRtpParameters(null, mutableListOf(), mutableListOf(), emptyList(), RtcpParameters())

        for (codec in codecPair.codecs.filter { it.kind == kind }) {
            val payloadType = codec.localPayloadType!!
            // Unlike the remote variant, this main entry also carries kind. The RTX entry below
            // has no kind in either variant.
            params.codecs.add(LocalRtpCodecParameters(
                kind = codec.kind,
                mimeType = codec.mimeType,
                clockRate = codec.clockRate,
                numChannels = codec.channels,
                parameters = codec.localParameters,
                rtcpFeedback = codec.rtcpFeedback.toMutableList(),
                payloadType = payloadType
            ))

            if (codec.localRtxPayloadType != null) {
                val rtxPayloadType = codec.localRtxPayloadType!!
                params.codecs.add(LocalRtpCodecParameters(
                    mimeType = MediaKind.nameOf(codec.kind) + "/rtx",
                    clockRate = codec.clockRate,
                    parameters = mutableMapOf("apt" to JsonPrimitive(payloadType.toString())),
                    payloadType = rtxPayloadType
                ))
            }
        }

        for (stream in codecPair.streams) {
            if (stream.kind != null && stream.kind != kind) continue
            if (stream.direction == Direction.SendRecv || stream.direction == Direction.SendOnly) {
                params.headerExtensions.add(RtpHeaderExtensionParameters(
                    uri = stream.uri,
                    extensionId = stream.extensionId,
                    encrypted = stream.encrypted,
                    parameters = ""
                ))
            }
        }

        return params
    }

    /**
     * Null counts as not RTX. Otherwise the match is case-sensitive and needs at least one
     * character before a trailing "/rtx": "video/rtx" matches, while "video/RTX" and "/rtx" do
     * not.
     */
    fun isRtxCodec(codec: LocalRtpCodecParameters?): Boolean {
        if (codec == null) return false
        return Pattern.compile(".+\\/rtx$").matcher(codec.mimeType).find()
    }

    /**
     * Compares mime types ignoring case, then clock rate and channel count exactly. For H.264 the
     * packetization modes must agree, with absent counting as 0. strictProfile also requires equal
     * profiles when both can be parsed, and a common profile-level-id must be computable. With
     * updateProfileLevel that id is written into both codecs, or removed from both when it is
     * null. For VP9, strictProfile compares profile-id with absent as 0. Other mime types need no
     * further checks.
     */
    fun isCodecMatch(
        localCodec: LocalRtpCodecParameters?,
        remoteCodec: LocalRtpCodecParameters?,
        strictProfile: Boolean,
        updateProfileLevel: Boolean
    ): Boolean {
        // A null codec or a non-String mime type fails the cast with an exception instead of
        // returning false.
        val localMime = (localCodec?.mimeType as String).lowercase()
        val remoteMime = (remoteCodec?.mimeType as String).lowercase()

        if (localMime != remoteMime) return false
        if (localCodec!!.clockRate != remoteCodec!!.clockRate) return false
        if (localCodec.numChannels != remoteCodec.numChannels) return false

        if (localMime == "video/h264") {
            // .int throws if the stored primitive is not an integer.
            val localPacketizationMode = localCodec.parameters["packetization-mode"]?.int ?: 0
            val remotePacketizationMode = remoteCodec.parameters["packetization-mode"]?.int ?: 0
            if (localPacketizationMode != remotePacketizationMode) return false

            if (strictProfile) {
                val localProfile = H264Utils.profileOf(localCodec.parameters)
                val remoteProfile = H264Utils.profileOf(remoteCodec.parameters)

                if (localProfile != null && remoteProfile != null && localProfile.profile != remoteProfile.profile) {
                    return false
                }
            }

            var selectedProfileName: String? = null
            // Only Error subclasses thrown by commonProfileLevelId count as a mismatch; Exceptions
            // propagate to the caller.
            try {
                selectedProfileName = H264Utils.commonProfileLevelId(localCodec.parameters, remoteCodec.parameters)
            } catch (crash: Error) {
                return false
            }

            if (updateProfileLevel) {
                if (selectedProfileName != null) {
                    val profileIdValue = JsonPrimitive(selectedProfileName)
                    localCodec.parameters["profile-level-id"] = profileIdValue
                    remoteCodec.parameters["profile-level-id"] = profileIdValue
                } else {
                    localCodec.parameters.remove("profile-level-id")
                    remoteCodec.parameters.remove("profile-level-id")
                }
            }
        } else if (localMime == "video/vp9") {
            if (strictProfile) {
                val localProfileId = localCodec.parameters["profile-id"]?.int ?: 0
                val remoteProfileId = remoteCodec.parameters["profile-id"]?.int ?: 0
                if (localProfileId != remoteProfileId) return false
            }
        }
        return true
    }

    /**
     * With a selected codec, returns the first entry in list order that matches loosely (no
     * profile check, no parameter update), plus the next entry when it is RTX, and throws if
     * nothing matches. For example, [VP8, rtx, VP9, rtx] with VP9 selected gives [VP9, rtx].
     * Without a selection, returns the first entry and a directly following RTX entry.
     */
    fun selectCodecs(
        codecs: MutableList<LocalRtpCodecParameters>,
        selectedCodec: LocalRtpCodecParameters?
    ): ArrayList<LocalRtpCodecParameters> {
        val result = ArrayList<LocalRtpCodecParameters>()

        if (selectedCodec != null) {
            val count = codecs.size - 1
            var index = 0
            while (index <= count) {
                val candidate = codecs[index]
                if (isCodecMatch(candidate, selectedCodec, false, false)) {
                    result.add(candidate)
                    // An RTX codec directly following the match belongs to it
                    if (isRtxCodec(codecs.getOrNull(index + 1))) {
                        result.add(codecs[index + 1])
                    }
                    break
                }
                index += 1
            }

            if (result.isEmpty()) {
                throw Exception("No matching codec found")
            }
        } else {
            // An empty list throws NoSuchElementException from first().
            result.add(codecs.first())
            if (codecs.size > 1 && isRtxCodec(codecs[1])) {
                result.add(codecs[1])
            }
        }

        return result
    }

    /**
     * Checks capabilities in place: each codec's kind is derived from its mime type prefix,
     * numChannels is cleared for non-audio, null parameter values become empty strings, and every
     * feedback entry needs a type, with a missing parameter blanked. Header extensions must have
     * an audio or video kind, a uri and a preferred id, while encrypt defaults to false and
     * direction defaults to SendRecv.
     */
    fun validateCapabilities(caps: RtpCapabilities?) {
        if (caps == null) {
            throw Exception("caps is not an object")
        }

        for (codec in caps.codecs!!) {
            val mimeTypeRegex = Regex("^(audio|video)/(.+)")
            if (codec == null) {
                throw Exception("Codec is not an object")
            }
            val mimeType = codec.mimeType
            if (mimeType.isEmpty()) {
                throw Exception("Missing codec.mimeType")
            }

            // A mime type that does not start with audio/ or video/ followed by at least one
            // character leaves matches empty, so matches[0] throws IndexOutOfBoundsException. The
            // regex is case-sensitive, so "Video/VP8" also fails; lowercase() only applies to the
            // captured group.
            val matches = mimeTypeRegex.findAll(mimeType).toList()
            codec.kind = MediaKind.fromName(matches[0].groups[1]?.value.toString().lowercase())

            if (codec.kind != MediaKind.RTCRtpMediaTypeAudio) {
                codec.numChannels = null
            }

            // Keys whose value is null are given an empty-string primitive, so later readers
            // always find a value.
            for (key in codec.parameters.keys) {
                if (codec.parameters[key] == null) {
                    codec.parameters[key] = JsonPrimitive("")
                }
            }

            // Feedback entries are checked once per codec
            for (feedback in codec.rtcpFeedback) {
                if (feedback == null) {
                    throw Exception("Feedback is not an object")
                }
                if (feedback.type!!.isEmpty()) {
                    throw Exception("Missing fb.type")
                }
                if (feedback.parameter.isNullOrEmpty()) {
                    feedback.parameter = ""
                }
            }
        }

        for (header in caps.headerExtensions) {
            if (header == null) {
                throw Exception("ext is not an object")
            }
            if (header.kind != MediaKind.RTCRtpMediaTypeAudio && header.kind != MediaKind.RTCRtpMediaTypeVideo) {
                throw Exception("Invalid ext.kind")
            }
            if (header.uri == null) {
                throw Exception("Missing ext.uri")
            }
            if (header.preferredId == null) {
                throw Exception("Missing ext.preferredID")
            }
            if (header.preferredEncrypt == null) {
                header.preferredEncrypt = false
            }
            if (header.direction == null) {
                header.direction = Direction.SendRecv
            }
        }
    }

    /**
     * Normalises parameters in place: codec kind comes from the same case-sensitive mime prefix
     * rule as validateCapabilities. Audio codecs default to one channel and other kinds have
     * numChannels cleared. Header extensions need a uri and an id, encrypted defaults to false,
     * and a missing rtcp block gets defaults.
     */
    fun validateParams(params: LocalRtpParameters) {
        for (codec in params.codecs) {
            val mimeTypeRegex = Regex("^(audio|video)/(.+)")
            if (codec == null) {
                throw Exception("codec is not an object")
            }

            val matches = mimeTypeRegex.findAll(codec.mimeType.toString()).toList()
            // requireNotNull throws IllegalArgumentException if the kind group is missing, and a
            // non-matching mime type throws from matches[0] first.
            val kind = MediaKind.fromName(requireNotNull(matches[0].groups[1]?.value).lowercase())

            if (kind == MediaKind.RTCRtpMediaTypeAudio) {
                if (codec.numChannels == null) {
                    codec.numChannels = 1
                }
            } else {
                codec.numChannels = null
            }

            for (key in codec.parameters.keys) {
                if (codec.parameters[key] == null) {
                    codec.parameters[key] = JsonPrimitive("")
                }
            }
        }

        for (header in params.headerExtensions) {
            if (header.uri == null) {
                throw Exception("Missing ext.uri")
            }
            if (header.extensionId == null) {
                throw Exception("Missing ext.id")
            }
            if (header.encrypted == null) {
                header.encrypted = false
            }
        }

        // encodings must be non-null, or !! throws here.
        for (encoding in params.encodings!!) {
            // encodings are accepted as they are
        }

        // A missing rtcp block is replaced with a default RtcpParameters().
        if (params.rtcp == null) {
            params.rtcp = RtcpParameters()
        }
    }
}
