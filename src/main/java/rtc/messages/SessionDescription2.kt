/*
 * Holds one session description as an immutable proto3 message: the Role it targets, a type string
 * and the SDP text. Its wire handling lives in SessionDescriptionAdapter. The defaults are
 * PUBLISHER and empty strings, which are the values the adapter leaves off the wire. Equality and
 * the cached hash cover all three fields plus the unknown-field bytes.
 */
package rtc.messages

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.internal.sanitize
import okio.ByteString

class SessionDescription2(
    target: Role = Role.PUBLISHER,
    type: String = "",
    sdp: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<SessionDescription2, Nothing>(ADAPTER, unknownFields) {
    val target: Role = target

    val type: String = type

    val sdp: String = sdp

    /**
     * This always throws, so changed copies must be made through the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this)
            return true
        if (other !is SessionDescription2)
            return false
        if (unknownFields != other.unknownFields)
            return false
        if (target != other.target)
            return false
        if (type != other.type)
            return false
        if (sdp != other.sdp)
            return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the inherited field after the first call. It folds in the unknown
        // bytes first, then target, type and sdp, multiplying by 37 at each step.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + target.hashCode()
            result = result * 37 + type.hashCode()
            result = result * 37 + sdp.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // All three fields print even at their defaults, and the output starts with
        // SessionDescription{ rather than the class name.
        result += """target=$target"""
        result += """type=${sanitize(type)}"""
        result += """sdp=${sanitize(sdp)}"""
        return result.joinToString(prefix = "SessionDescription{", separator = ", ", postfix = "}")
    }

    companion object {
        /**
         * The constructor passes this adapter to Message, so it must exist before any instance is
         * built.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<SessionDescription2> = SessionDescriptionAdapter(SessionDescription2::class)
    }
}
