package app.meeting.signaling

import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

class GlobalPeerPinningRequestAdapter : m_2<GlobalPeerPinningRequest>(
    3,
    GlobalPeerPinningRequest::class,
    2,
    null
) {
    /**
     * This must skip exactly the fields that d skips, or the computed size will not match the
     * bytes written.
     */
    override fun i(value: GlobalPeerPinningRequest): Int {
        var size = value.b().size
        if (value.participant_id != "") size += m_2.p.j(1, value.participant_id)
        return size
    }

    override fun d(writer: j0_2, value: GlobalPeerPinningRequest) {
        if (value.participant_id != "") m_2.p.g(writer, 1, value.participant_id)
        writer.a(value.b())
    }

    /**
     * These steps run in the reverse order of d. Keep the two methods in step when adding a field.
     */
    override fun e(writer: l0_2, value: GlobalPeerPinningRequest) {
        writer.d(value.b())
        if (value.participant_id != "") m_2.p.h(writer, 1, value.participant_id)
    }

    /**
     * The token from reader.d() is handed back to reader.e only after the loop has consumed every
     * tag.
     */
    override fun b(reader: i0_2): GlobalPeerPinningRequest {
        var participant_id: String = ""
        val token = reader.d()
        while (true) {
            val tag = reader.g()
            // -1 marks the end of the message
            if (tag == -1) break
            when (tag) {
                // A repeated tag 1 overwrites the earlier value, so the last one read wins.
                1 -> participant_id = m_2.p.b(reader)
                else -> reader.j(tag)
            }
        }
        val unknownFields = reader.e(token)
        return GlobalPeerPinningRequest(
            participant_id = participant_id,
            unknownFields = unknownFields
        )
    }
}
