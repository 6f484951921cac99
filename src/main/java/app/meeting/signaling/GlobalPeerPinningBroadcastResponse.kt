package app.meeting.signaling

import g7.a_2
import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * Single field. An empty participantId is never written, so "" and a missing field decode to the
 * same value.
 */
class GlobalPeerPinningBroadcastResponse(
    participant_id: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : j_2<GlobalPeerPinningBroadcastResponse, Nothing>(
    ADAPTER,
    unknownFields
) {
    @JvmField
    val participantId: String = participant_id

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is GlobalPeerPinningBroadcastResponse) return false
        if (b() != other.b()) return false
        return participantId == other.participantId
    }

    /**
     * The hash is cached in super.c, and 0 marks it as not computed. Example: with unknown-field
     * hash u and participantId "" (hash 0), the result is u*37, so u = 0 yields 0 and is
     * recomputed on every call.
     */
    override fun hashCode(): Int {
        var result = super.c
        if (result == 0) {
            result = b().hashCode()
            result = result * 37 + participantId.hashCode()
            super.c = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """participant_id=${a_2.M(participantId)}"""
        return result.joinToString(prefix = "GlobalPeerPinningBroadcastResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: m_2<GlobalPeerPinningBroadcastResponse> = object : m_2<GlobalPeerPinningBroadcastResponse>(
            3,
            GlobalPeerPinningBroadcastResponse::class,
            2,
            null
        ) {
            override fun i(value: GlobalPeerPinningBroadcastResponse): Int {
                var size = value.b().size
                if (value.participantId != "") size += m_2.p.j(1, value.participantId)
                return size
            }

            override fun d(writer: j0_2, value: GlobalPeerPinningBroadcastResponse) {
                if (value.participantId != "") m_2.p.g(writer, 1, value.participantId)
                writer.a(value.b())
            }

            // This writes b() before field 1, the reverse of d. Keep it mirrored if fields are
            // added.
            override fun e(writer: l0_2, value: GlobalPeerPinningBroadcastResponse) {
                writer.d(value.b())
                if (value.participantId != "") m_2.p.h(writer, 1, value.participantId)
            }

            override fun b(reader: i0_2): GlobalPeerPinningBroadcastResponse {
                var participantId: String = ""
                // The token comes before the loop so that reader.e(token) covers every tag skipped
                // inside it.
                val token = reader.d()
                while (true) {
                    val tag = reader.g()
                    // -1 marks the end of the message
                    if (tag == -1) break
                    when (tag) {
                        // A repeated tag 1 keeps only the last value.
                        1 -> participantId = m_2.p.b(reader)
                        else -> reader.j(tag)
                    }
                }
                val unknownFields = reader.e(token)
                return GlobalPeerPinningBroadcastResponse(
                    participant_id = participantId,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
