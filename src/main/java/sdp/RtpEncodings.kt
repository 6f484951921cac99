package sdp

import rtc.encoding.RtpEncoding

/**
 * The send encodings of a local m-section, one per SSRC that is not the retransmission SSRC of an
 * FID group. Throws when the section has no a=ssrc line.
 */
fun getRtpEncodings(offerMediaObject: MediaObject): List<RtpEncoding> {
    val ssrcs = LinkedHashSet<Long>()
    for (line in offerMediaObject.ssrcs ?: listOf()) {
        ssrcs.add(line.id)
    }
    if (ssrcs.isEmpty()) {
        throw Exception("no a=ssrc lines found")
    }
    for (group in offerMediaObject.ssrcGroups ?: listOf()) {
        if (group.semantics != "FID") continue
        val parts = group.ssrcs.split(" ")
        val ssrc = parts[0].toLong()
        if (ssrcs.contains(ssrc)) {
            parts.getOrNull(1)?.toLongOrNull()?.let { ssrcs.remove(it) }
        }
    }
    return ssrcs.map { RtpEncoding(ssrc = it) }
}
