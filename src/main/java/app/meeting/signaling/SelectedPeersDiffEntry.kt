/*
 * Carries one peer_id with an integer priority as an immutable proto3 message, encoded by
 * SelectedPeersDiffEntryAdapter through the companion ADAPTER. New values come only from the
 * constructor, since newBuilder always throws.
 */
package app.meeting.signaling

import okio.ByteString
import com.squareup.wire.Message
import com.squareup.wire.internal.sanitize

/**
 * The constructor lists priority before peer_id, the opposite of their tags and of equals,
 * hashCode and toString, so positional calls must pass the integer first.
 */
class SelectedPeersDiffEntry(
    @JvmField val priority: Int = 0,
    @JvmField val peer_id: String = "",
    unknownFields: ByteString = ByteString.EMPTY
) : Message<SelectedPeersDiffEntry, Nothing>(
    ADAPTER, unknownFields
) {
    companion object {
        @JvmField
        val ADAPTER = SelectedPeersDiffEntryAdapter(SelectedPeersDiffEntry::class)
    }
    override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SelectedPeersDiffEntry) return false
        // Unread fields decoded from the wire also decide equality.
        if (unknownFields != other.unknownFields) return false
        if (peer_id != other.peer_id) return false
        if (priority != other.priority) return false
        return true
    }

    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + peer_id.hashCode()
            result = result * 37 + priority.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val elements = mutableListOf<String>()
        elements += """peer_id=${sanitize(peer_id)}"""
        elements += """priority=$priority"""
        return elements.joinToString(prefix = "SelectedPeersDiffEntry{", separator = ", ", postfix = "}")
    }
}
