package app.meeting.signaling

import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * Response holding a status string. An empty status is not encoded and decodes back to "".
 */
class HostMediaControlForAllPeerResponse(
    @JvmField val status: String = "",
    unknownFields: ByteString = ByteString.EMPTY
) : j_2<HostMediaControlForAllPeerResponse, Nothing>(
    ADAPTER, unknownFields
) {
    companion object {
        @JvmField
        val ADAPTER = object : m_2<HostMediaControlForAllPeerResponse>(
            3,
            HostMediaControlForAllPeerResponse::class,
            2,
            null
        ) {
            // This must apply the same non-empty check as d, or the size will differ from the
            // bytes written.
            override fun i(value: HostMediaControlForAllPeerResponse): Int {
                var size = value.b().size
                if (value.status != "") size += m_2.p.j(1, value.status)
                return size
            }

            override fun d(writer: j0_2, value: HostMediaControlForAllPeerResponse) {
                if (value.status != "") m_2.p.g(writer, 1, value.status)
                writer.a(value.b())
            }

            // The call on writer comes before status, the reverse of d. Keep the mirror order when
            // adding fields.
            override fun e(writer: l0_2, value: HostMediaControlForAllPeerResponse) {
                writer.d(value.b())
                if (value.status != "") m_2.p.h(writer, 1, value.status)
            }

            // The token from reader.d() is returned to reader.e only after the loop has read every
            // tag.
            override fun b(reader: i0_2): HostMediaControlForAllPeerResponse {
                var status: String = ""
                val token = reader.d()
                while (true) {
                    val tag = reader.g()
                    // -1 marks the end of the message
                    if (tag == -1) break
                    when (tag) {
                        // A repeated tag 1 replaces the earlier status.
                        1 -> status = m_2.p.b(reader)
                        else -> reader.j(tag)
                    }
                }
                val unknownFields = reader.e(token)
                return HostMediaControlForAllPeerResponse(
                    status = status,
                    unknownFields = unknownFields
                )
            }
        }
    }
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is HostMediaControlForAllPeerResponse) return false
        if (b() != other.b()) return false
        if (status != other.status) return false
        return true
    }

    /**
     * The hash is cached in c only when nonzero, so a result of 0 is computed again on each call.
     */
    override fun hashCode(): Int {
        var result = c
        if (result == 0) {
            result = b().hashCode()
            result = result * 37 + status.hashCode()
            c = result
        }
        return result
    }

    override fun toString(): String {
        val elements = mutableListOf<String>()
        // Status is always printed, even when empty, unlike the list fields elsewhere, which are
        // left out when empty.
        elements += """status=${g7.a_2.M(status)}"""
        return elements.joinToString(prefix = "HostMediaControlForAllPeerResponse{", separator = ", ", postfix = "}")
    }
}
