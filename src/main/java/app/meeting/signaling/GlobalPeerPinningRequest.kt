package app.meeting.signaling

import okio.ByteString
import app.collect.internal.j_2

/**
 * Request naming one participant. An empty participant_id is the default and is never encoded, so
 * an empty id and a missing one decode the same way.
 */
class GlobalPeerPinningRequest(
    @JvmField val participant_id: String = "",
    unknownFields: ByteString = ByteString.EMPTY
) : j_2<GlobalPeerPinningRequest, Nothing>(
    ADAPTER, unknownFields
) {
    companion object {
        @JvmField
        val ADAPTER = GlobalPeerPinningRequestAdapter()
    }
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is GlobalPeerPinningRequest) return false
        if (b() != other.b()) return false
        if (participant_id != other.participant_id) return false
        return true
    }

    /**
     * The hash is cached in c only when it is nonzero, so a hash that works out to 0 is recomputed
     * on every call. For example, parts hashing to 5 and 2 give 5*37+2 = 187.
     */
    override fun hashCode(): Int {
        var result = c
        if (result == 0) {
            result = b().hashCode()
            result = result * 37 + participant_id.hashCode()
            c = result
        }
        return result
    }

    override fun toString(): String {
        val elements = mutableListOf<String>()
        elements += """participant_id=${g7.a_2.M(participant_id)}"""
        return elements.joinToString(prefix = "GlobalPeerPinningRequest{", separator = ", ", postfix = "}")
    }
}
