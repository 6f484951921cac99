package app.meeting.signaling

import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

class HostMediaControlForAllPeerRequestAdapter : m_2<HostMediaControlForAllPeerRequest>(
    3,
    HostMediaControlForAllPeerRequest::class,
    2,
    null
) {
    /**
     * Each flag counts only when true, matching the conditions in d. If these drift apart, the
     * size will be wrong.
     */
    override fun i(value: HostMediaControlForAllPeerRequest): Int {
        var size = value.b().size
        if (value.audio != false) size += m_2.f.j(1, value.audio)
        if (value.video != false) size += m_2.f.j(2, value.video)
        if (value.screenShare != false) size += m_2.f.j(3, value.screenShare)
        return size
    }

    override fun d(writer: j0_2, value: HostMediaControlForAllPeerRequest) {
        if (value.audio != false) m_2.f.g(writer, 1, value.audio)
        if (value.video != false) m_2.f.g(writer, 2, value.video)
        if (value.screenShare != false) m_2.f.g(writer, 3, value.screenShare)
        writer.a(value.b())
    }

    /**
     * The order here is the call on writer first, then tags 3, 2 and 1. This mirrors d, which
     * writes 1, 2, 3 and then the call on writer.
     */
    override fun e(writer: l0_2, value: HostMediaControlForAllPeerRequest) {
        writer.d(value.b())
        if (value.screenShare != false) m_2.f.h(writer, 3, value.screenShare)
        if (value.video != false) m_2.f.h(writer, 2, value.video)
        if (value.audio != false) m_2.f.h(writer, 1, value.audio)
    }

    /**
     * Any flag whose tag is absent stays false.
     */
    override fun b(reader: i0_2): HostMediaControlForAllPeerRequest {
        var audio: Boolean = false
        var video: Boolean = false
        var screenShare: Boolean = false
        val token = reader.d()
        while (true) {
            val tag = reader.g()
            // -1 marks the end of the message
            if (tag == -1) break
            when (tag) {
                // If a tag repeats, the last boolean read wins.
                1 -> audio = m_2.f.b(reader)
                2 -> video = m_2.f.b(reader)
                3 -> screenShare = m_2.f.b(reader)
                else -> reader.j(tag)
            }
        }
        val unknownFields = reader.e(token)
        return HostMediaControlForAllPeerRequest(
            audio = audio,
            video = video,
            screenShare = screenShare,
            unknownFields = unknownFields
        )
    }
}
