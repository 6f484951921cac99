package app.meeting.signaling

import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * Response listing diff entries. Each occurrence of tag 1 decodes one entry through
 * SelectedPeersDiffEntry.ADAPTER.
 */
class SelectedPeersDiffResponse(
    entries: List<SelectedPeersDiffEntry> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY
) : j_2<SelectedPeersDiffResponse, Nothing>(
    ADAPTER, unknownFields
) {
    @JvmField
    val entries: List<SelectedPeersDiffEntry> = g7.a_2.I("entries", entries)

    companion object {
        @JvmField
        val ADAPTER = object : m_2<SelectedPeersDiffResponse>(
            3,
            SelectedPeersDiffResponse::class,
            2,
            null
        ) {
            // The entries size is counted with the same list adapter and tag that d uses, so the
            // two stay consistent.
            override fun i(value: SelectedPeersDiffResponse): Int {
                var size = value.b().size
                size += SelectedPeersDiffEntry.ADAPTER.a().j(1, value.entries)
                return size
            }

            override fun d(writer: j0_2, value: SelectedPeersDiffResponse) {
                SelectedPeersDiffEntry.ADAPTER.a().g(writer, 1, value.entries)
                writer.a(value.b())
            }

            // The call on writer comes before the entries here, which is the reverse of d.
            override fun e(writer: l0_2, value: SelectedPeersDiffResponse) {
                writer.d(value.b())
                SelectedPeersDiffEntry.ADAPTER.a().h(writer, 1, value.entries)
            }

            override fun b(reader: i0_2): SelectedPeersDiffResponse {
                // A message with no tag 1 yields an empty list.
                val entries = mutableListOf<SelectedPeersDiffEntry>()
                val token = reader.d()
                while (true) {
                    val tag = reader.g()
                    // -1 marks the end of the message
                    if (tag == -1) break
                    when (tag) {
                        // Each tag 1 appends, so entry order and duplicates are kept exactly as
                        // read.
                        1 -> entries.add(SelectedPeersDiffEntry.ADAPTER.b(reader))
                        else -> reader.j(tag)
                    }
                }
                val unknownFields = reader.e(token)
                return SelectedPeersDiffResponse(
                    entries = entries,
                    unknownFields = unknownFields
                )
            }
        }
    }
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SelectedPeersDiffResponse) return false
        if (b() != other.b()) return false
        // List equality is element-wise and order-sensitive, so the same entries in a different
        // order are not equal.
        if (entries != other.entries) return false
        return true
    }

    override fun hashCode(): Int {
        var result = c
        if (result == 0) {
            result = b().hashCode()
            result = result * 37 + entries.hashCode()
            c = result
        }
        return result
    }

    override fun toString(): String {
        val elements = mutableListOf<String>()
        // Entries are left out when the list is empty, so an empty response prints as
        // SelectedPeersDiffResponse{}.
        if (entries.isNotEmpty()) elements += """entries=$entries"""
        return elements.joinToString(prefix = "SelectedPeersDiffResponse{", separator = ", ", postfix = "}")
    }

}
