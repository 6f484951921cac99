/*
 * Models one media section of a session description as a kotlinx.serialization class, so JSON from
 * an SDP parser decodes into typed fields and encodes back. Every property is nullable and has a
 * default, so a missing key yields null or an empty list instead of a decoding error. Nested types
 * hold the repeated attribute entries.
 */
package sdp

import app.media2.IceCandidate
import media.rtp.Direction
import media.rtp.InlineStringSerializer
import app.media2.Invalid
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * In polymorphic encoding, this serial name is written as the type discriminator, so changing it
 * changes that value.
 */
@Serializable
@SerialName("io.evbenor.media.handlers.sdp.MediaObject")
class MediaObject {
    /**
     * Decoding accepts both "candidates" and "candiates" here, while encoding writes "candidates".
     * A missing key keeps the empty default, and an explicit JSON null sets the field to null.
     */
    @JsonNames("candiates")
    var candidates: List<IceCandidate>? = emptyList();

    @JsonNames("iceUfrag")
    var iceUfrag: String? = null;

    @JsonNames("icePwd")
    var icePwd: String? = null;

    /**
     * Accepts "endOfCandiates" as well as "endOfCandidates". As a val, it can't be reassigned from
     * Kotlin code after decoding.
     */
    @JsonNames("endOfCandiates")
    val endOfCandidates: String? = null;


    @SerialName("iceOptions")
    @JsonNames("iceOptions")
    val iceOptions: String? = null;

    @JsonNames("setup")
    var setup: String? = null;

    @JsonNames("mid")
    var mid: String? = null;

    @JsonNames("port")
    var port: Int? = null;

    /**
     * Read and written through InlineStringSerializer instead of Direction's own serializer.
     */
    @JsonNames("direction")
    @Serializable(with = InlineStringSerializer::class)
    var direction: Direction? = null;

    /**
     * Mutable lists let callers append entries in place after decoding, but a decoded null must be
     * checked before adding.
     */
    @JsonNames("rtp")
    var rtp: MutableList<Rtp>? = mutableListOf();

    @JsonNames("fmtp")
    var fmtp: MutableList<Fmtp>? = mutableListOf();

    @JsonNames("type")
    var type: String? = null;

    @JsonNames("protocol")
    var protocol: String? = null;

    @JsonNames("payloads")
    var payloads: String? = null;

    @JsonNames("connection")
    var connection: Connection? = null;

    @JsonNames("rtcp")
    val rtcp: Rtcp? = null;

    @JsonNames("ext")
    var ext: MutableList<Ext>? = mutableListOf();

    @JsonNames("msid")
    var msid: String? = null;

    @JsonNames("rtcpMux")
    var rtcpMux: String? = null;

    @JsonNames("rtcpFb")
    var rtcpFb: MutableList<RtcpFb>? = mutableListOf();

    @JsonNames("ssrcs")
    var ssrcs: MutableList<Ssrc>? = mutableListOf();

    @JsonNames("ssrcGroups")
    var ssrcGroups: MutableList<SsrcGroup>? = mutableListOf();

    @JsonNames("simulcast")
    var simulcast: Simulcast? = null;

    /**
     * The JSON key is "simulcast_03" for both reading and writing, not the property name.
     */
    @SerialName("simulcast_03")
    @JsonNames("simulcast_03")
    var simulcast03: Simulcast03? = null;

    @JsonNames("rids")
    var rids: MutableList<Rid>? = mutableListOf();

    /**
     * Unlike the other flags here, this is a Boolean that defaults to false instead of a nullable
     * String.
     */
    @JsonNames("extmapAllowMixed")
    var extmapAllowMixed: Boolean? = false;

    @JsonNames("rtcpRsize")
    var rtcpRsize: String? = null;
    @JsonNames("sctpPort")
    var sctpPort: Int? = null;
    @JsonNames("maxMessageSize")
    var maxMessageSize: Int? = null;
    @JsonNames("sctpmap")
    var sctpmap: Sctpmap? = null;
    @JsonNames("xGoogleFlag")
    var xGoogleFlag: String? = null;
    /**
     * Read-only fields from here down keep whatever decoding set, or their defaults.
     */
    @JsonNames("fingerprint")
    val fingerprint: Fingerprint? = null;
    @JsonNames("rtcpFbTrrInt")
    val rtcpFbTrrInt: List<RtcpFbTrrInt>? = emptyList();
    @JsonNames("crypto")
    val crypto: List<Crypto>? = emptyList();
    @JsonNames("invalid")
    val invalid: List<Invalid>? = emptyList();
    @JsonNames("ptime")
    val ptime: Int? = null;
    @JsonNames("maxptime")
    val maxptime: Int? = null;
    @JsonNames("label")
    val label: String? = null;
    @JsonNames("bandwidth")
    val bandwidth: List<Bandwidth>? = emptyList();
    @JsonNames("framerate")
    val framerate: String? = null;
    @JsonNames("bundleOnly")
    val bundleOnly: String? = null;
    @JsonNames("imageattrs")
    val imageattrs: List<Imageattrs>? = emptyList();
    @JsonNames("sourceFilter")
    val sourceFilter: SourceFilter? = null;
    @JsonNames("description")
    val description: String? = null;
}
