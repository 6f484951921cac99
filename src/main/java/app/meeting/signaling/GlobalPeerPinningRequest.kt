package app.meeting.signaling

import okio.ByteString
import com.squareup.wire.Message
import com.squareup.wire.internal.sanitize

/**
 * Request naming one participant. An empty participant_id is the default and is never encoded, so
 * an empty id and a missing one decode the same way.
 */
class GlobalPeerPinningRequest(
    @JvmField val participant_id: String = "",
    unknownFields: ByteString = ByteString.EMPTY
) : Message<GlobalPeerPinningRequest, Nothing>(
    ADAPTER, unknownFields
) {
    companion object {
        @JvmField
        val ADAPTER = GlobalPeerPinningRequestAdapter()
    }
    override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is GlobalPeerPinningRequest) return false
        if (unknownFields != other.unknownFields) return false
        if (participant_id != other.participant_id) return false
        return true
    }

    /**
     * The hash is cached in hashCode only when it is nonzero, so a hash that works out to 0 is recomputed
     * on every call. For example, parts hashing to 5 and 2 give 5*37+2 = 187.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + participant_id.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val elements = mutableListOf<String>()
        elements += """participant_id=${sanitize(participant_id)}"""
        return elements.joinToString(prefix = "GlobalPeerPinningRequest{", separator = ", ", postfix = "}")
    }
}
