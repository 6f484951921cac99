package app.meeting.signaling

import kotlin.reflect.KClass
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

class SelectedPeersDiffEntryAdapter(type: KClass<*>) : m_2<SelectedPeersDiffEntry>(
    3,
    type,
    2,
    null
) {
    /**
     * This must skip exactly the fields that d skips, or the size will disagree with what is
     * written.
     */
    override fun i(value: SelectedPeersDiffEntry): Int {
        var size = value.b().size
        if (value.peer_id != "") size += m_2.p.j(1, value.peer_id)
        if (value.priority != 0) size += m_2.g.j(2, value.priority)
        return size
    }

    override fun d(writer: j0_2, value: SelectedPeersDiffEntry) {
        if (value.peer_id != "") m_2.p.g(writer, 1, value.peer_id)
        if (value.priority != 0) m_2.g.g(writer, 2, value.priority)
        writer.a(value.b())
    }

    /**
     * Priority (tag 2) is written before peer_id (tag 1), the mirror of d. Keep this order
     * reversed when adding fields.
     */
    override fun e(writer: l0_2, value: SelectedPeersDiffEntry) {
        writer.d(value.b())
        if (value.priority != 0) m_2.g.h(writer, 2, value.priority)
        if (value.peer_id != "") m_2.p.h(writer, 1, value.peer_id)
    }

    /**
     * A field whose tag never appears keeps its default of 0 or "".
     */
    override fun b(reader: i0_2): SelectedPeersDiffEntry {
        var peer_id: String = ""
        var priority: Int = 0
        val token = reader.d()
        while (true) {
            val tag = reader.g()
            // -1 marks the end of the message
            if (tag == -1) break
            when (tag) {
                1 -> peer_id = m_2.p.b(reader)
                // If a tag repeats, the later value replaces the earlier one.
                2 -> priority = m_2.g.b(reader)
                else -> reader.j(tag)
            }
        }
        val unknownFields = reader.e(token)
        return SelectedPeersDiffEntry(
            priority = priority,
            peer_id = peer_id,
            unknownFields = unknownFields
        )
    }
}
