package app.meeting.signaling

import okio.ByteString
import app.collect.internal.j_2

/**
 * One peer with its priority. The defaults 0 and "" are never encoded, so a decoded entry holding
 * them may simply have had the fields omitted.
 */
class SelectedPeersDiffEntry(
    @JvmField val priority: Int = 0,
    @JvmField val peer_id: String = "",
    unknownFields: ByteString = ByteString.EMPTY
) : j_2<SelectedPeersDiffEntry, Nothing>(
    ADAPTER, unknownFields
) {
    companion object {
        @JvmField
        val ADAPTER = SelectedPeersDiffEntryAdapter(SelectedPeersDiffEntry::class)
    }
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SelectedPeersDiffEntry) return false
        if (b() != other.b()) return false
        if (peer_id != other.peer_id) return false
        if (priority != other.priority) return false
        return true
    }

    /**
     * Int.hashCode() is the value itself. For example, parts hashing to 1 and 4 with priority 3
     * give (1*37+4)*37+3 = 1520.
     */
    override fun hashCode(): Int {
        var result = c
        if (result == 0) {
            result = b().hashCode()
            result = result * 37 + peer_id.hashCode()
            result = result * 37 + priority.hashCode()
            c = result
        }
        return result
    }

    override fun toString(): String {
        val elements = mutableListOf<String>()
        elements += """peer_id=${g7.a_2.M(peer_id)}"""
        elements += """priority=$priority"""
        return elements.joinToString(prefix = "SelectedPeersDiffEntry{", separator = ", ", postfix = "}")
    }
}
