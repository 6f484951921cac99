package app.meeting.signaling

import kotlin.reflect.KClass
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

class SelectedPeersResponseAdapter(type: KClass<*>) : m_2<SelectedPeersResponse>(
    3,
    type,
    2,
    null
) {
    /**
     * Both lists are sized with the same adapter and tags that d writes, so the size matches the
     * output.
     */
    override fun i(value: SelectedPeersResponse): Int {
        var size = value.b().size
        size += m_2.p.a().j(1, value.audio_peers)
        size += m_2.p.a().j(2, value.compulsory_peers)
        return size
    }

    override fun d(writer: j0_2, value: SelectedPeersResponse) {
        m_2.p.a().g(writer, 1, value.audio_peers)
        m_2.p.a().g(writer, 2, value.compulsory_peers)
        writer.a(value.b())
    }

    /**
     * compulsory_peers (tag 2) is written before audio_peers (tag 1), the mirror of d.
     */
    override fun e(writer: l0_2, value: SelectedPeersResponse) {
        writer.d(value.b())
        m_2.p.a().h(writer, 2, value.compulsory_peers)
        m_2.p.a().h(writer, 1, value.audio_peers)
    }

    /**
     * Both lists start empty and stay empty if their tag never appears.
     */
    override fun b(reader: i0_2): SelectedPeersResponse {
        val audio_peers = mutableListOf<String>()
        val compulsory_peers = mutableListOf<String>()
        val token = reader.d()
        while (true) {
            val tag = reader.g()
            // -1 marks the end of the message
            if (tag == -1) break
            when (tag) {
                // Tags 1 and 2 may interleave. Each value is appended to its own list, which keeps
                // the order within each list and any duplicates.
                1 -> audio_peers.add(m_2.p.b(reader))
                2 -> compulsory_peers.add(m_2.p.b(reader))
                else -> reader.j(tag)
            }
        }
        val unknownFields = reader.e(token)
        return SelectedPeersResponse(
            audio_peers = audio_peers,
            compulsory_peers = compulsory_peers,
            unknownFields = unknownFields
        )
    }
}
