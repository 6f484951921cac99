/*
 * Assembles a whole SDP session from media sections and serializes it. The constructor sets the
 * session-level fields, the ICE-lite flag and the DTLS fingerprint. addMediaSection,
 * replaceMediaSection and disableMediaSection keep mediaSections, mediaSectionsByMid and
 * sdpSession.media aligned by index. updateBundle rewrites the mid list of the single group, and
 * toSdp raises the origin session version before each serialization.
 */
package sdp

import app.media2.DtlsParameters
import app.media2.Group
import app.media2.IceCandidate
import app.media2.IceParameters
import app.media2.MsidSemantic
import app.media2.Origin
import app.media2.SdpObject
import app.media2.Timing
import media.rtp.Direction
import sdp2.SdpUtils.SdpConverter as SdpUtils

class SessionDescription2(
    val iceParameters: IceParameters,
    iceCandidates: List<IceCandidate>,
    val dtlsParameters: DtlsParameters,
) {


    var bundleMid: String? = null
    var iceCandidates: List<IceCandidate> = listOf()
    val mediaSections = ArrayList<LogLevel2>()
    /**
     * Maps each mid to its position in mediaSections, which is also its position in
     * sdpSession.media, so both lists must always change together.
     */
    val mediaSectionsByMid = LinkedHashMap<String, Int>()
    val planB = false
    val sdpSession: SdpObject

    init {
        this.iceCandidates = iceCandidates
        this.sdpSession = SdpObject(
            version = 0,
            origin = Origin(),
            name = "-",
            timing = Timing(),
            media = arrayListOf()
        )

        if (iceParameters.iceLite) {
            sdpSession.icelite = "ice-lite"
        }

        sdpSession.msidSemantic = MsidSemantic()

        val fingerprints = dtlsParameters.fingerprints
        // Only the last fingerprint is advertised. An empty fingerprint list makes this index -1,
        // which throws.
        val lastFingerprint = fingerprints[fingerprints.size - 1]
        sdpSession.fingerprint = Fingerprint(
            type = lastFingerprint.algorithm,
            hash = lastFingerprint.value
        )

        // Exactly one group is created here, and updateBundle always writes into element 0.
        sdpSession.groups = listOf(Group())
    }

    fun addMediaSection(mediaSection: LogLevel2) {
        // The first added section's mid becomes bundleMid, and none of the methods here change it
        // afterwards.
        if (this.bundleMid == null) {
            this.bundleMid = mediaSection.mid
        }
        this.mediaSections.add(mediaSection)
        // A null mid is stored under the key "null" because toString is called on it.
        this.mediaSectionsByMid[mediaSection.mid.toString()] = this.mediaSections.size - 1
        this.sdpSession.media?.add(mediaSection.mediaObject!!)
        this.updateBundle()
    }

    fun updateBundle() {
        val group = sdpSession.groups[0]
        // Disabled sections are left out of the group: mids "0", "1" and "2" with "1" disabled
        // give "0 2".
        val mids = mediaSections
            .filter { (!it.isDisabled()) }
            .map { it.mid }
        group.mids = mids.joinToString(" ")
    }

    @Throws(Exception::class)
    fun replaceMediaSection(mediaSection: LogLevel2, reuseMid: String?) {
        val mediaObject = mediaSection.mediaObject
        // With reuseMid, the new section takes the old section's slot and the old mid's key is
        // removed, so the index now belongs to the new mid. Without reuseMid, the section must
        // already exist under its own mid, and the bundle group is not recomputed.
        if (reuseMid != null) {
            val index = this.mediaSectionsByMid[reuseMid] ?: throw  Exception("no media section found for reuseMid $reuseMid")
            val oldMediaSection = this.mediaSections[index]
            this.mediaSections[index] = mediaSection
            this.mediaSectionsByMid.remove(oldMediaSection.mid)
            this.mediaSectionsByMid[mediaSection.mid.toString()] = index
            this.sdpSession.media?.set(index, mediaObject!!)
            this.updateBundle()
        } else {
            val index = this.mediaSectionsByMid[mediaSection.mid] ?: throw  Exception("no media section found with mid ${mediaSection.mid}")
            this.mediaSections[index] = mediaSection
            this.sdpSession.media?.set(index, mediaObject!!)
        }
    }

    @Throws(Exception::class)
    fun disableMediaSection(mid: String): Boolean {
        val index = this.mediaSectionsByMid[mid] ?: throw  Exception("no media section found with mid $mid")
        val mediaSection = this.mediaSections[index]

        // The bundle section keeps its port and is not removed from the bundle group. It is only
        // made inactive and stripped of its stream attributes, and false is returned.
        if(mid == bundleMid) {
            // set inactive
            val index =
                mediaSectionsByMid[mid] ?: throw Exception("no media section found with mid $mid")
            val mobject = this.mediaSections[index].mediaObject

            mobject?.direction = Direction.Inactive
            mobject?.ext = null
            mobject?.ssrcs = null
            mobject?.ssrcGroups = null
            mobject?.simulcast = null
            mobject?.simulcast03 = null
            mobject?.rids = null
            return false
        }

        val mediaObject = mediaSection.mediaObject
        mediaObject?.direction =Direction.Inactive
        // Other sections also get port 0 and have extmapAllowMixed cleared, then updateBundle
        // recomputes the group. A return of true means the section was fully disabled.
        mediaObject?.port = 0
        mediaObject?.ext = null
        mediaObject?.ssrcs = null
        mediaObject?.ssrcGroups = null
        mediaObject?.simulcast = null
        mediaObject?.simulcast03 = null
        mediaObject?.rids = null
        mediaObject?.extmapAllowMixed = null

        this.updateBundle()

        return true
    }

    fun toSdp(): String {
        // increase version
        val session = this.sdpSession
        if (session.origin != null) {
            // Each call raises sessionVersion by one, so 2 becomes 3 and repeated calls give
            // different versions. A null sessionVersion throws.
            session.origin!!.sessionVersion = session.origin!!.sessionVersion!! + 1
        }

        val w = SdpUtils
        return w.serialize(session)
    }
}
