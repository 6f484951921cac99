package app.meeting.signaling

import g7.a_2
import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * Message with field 1 (producer id) and field 2 (pause). The constructor defaults equal the
 * decoder's starting values, so an input with neither field decodes to "" and false.
 */
class ProducerToggleRequest(
    producer_id: String = "",
    pause: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY,
) : j_2<ProducerToggleRequest, Nothing>(
    ADAPTER,
    unknownFields
) {
    @JvmField
    val producerId: String = producer_id

    @JvmField
    val pause: Boolean = pause

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProducerToggleRequest) return false
        if (b() != other.b()) return false
        return producerId == other.producerId && pause == other.pause
    }

    /**
     * The hash is cached in super.c, and 0 means "not computed yet", so a message that hashes to 0
     * is recomputed on every call. Example: with unknown-field hash u, producerId "" (hash 0) and
     * pause false (hash 1237), the result is (u*37 + 0)*37 + 1237 = 1369u + 1237, with Int
     * overflow wrapping.
     */
    override fun hashCode(): Int {
        var result = super.c
        if (result == 0) {
            result = b().hashCode()
            result = result * 37 + producerId.hashCode()
            result = result * 37 + pause.hashCode()
            super.c = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """producer_id=${a_2.M(producerId)}"""
        result += """pause=$pause"""
        return result.joinToString(prefix = "ProducerToggleRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: m_2<ProducerToggleRequest> = object : m_2<ProducerToggleRequest>(
            3,
            ProducerToggleRequest::class,
            2,
            null
        ) {
            // Keep i, d and e skipping exactly the same default values (empty string, false).
            // Otherwise the computed size and the bytes written disagree.
            override fun i(value: ProducerToggleRequest): Int {
                var size = value.b().size
                if (value.producerId != "") size += m_2.p.j(1, value.producerId)
                if (value.pause != false) size += m_2.f.j(2, value.pause)
                return size
            }

            override fun d(writer: j0_2, value: ProducerToggleRequest) {
                if (value.producerId != "") m_2.p.g(writer, 1, value.producerId)
                if (value.pause != false) m_2.f.g(writer, 2, value.pause)
                writer.a(value.b())
            }

            // This writes b() first and then the fields in the reverse of d's order. Keep it
            // mirrored when adding fields.
            override fun e(writer: l0_2, value: ProducerToggleRequest) {
                writer.d(value.b())
                if (value.pause != false) m_2.f.h(writer, 2, value.pause)
                if (value.producerId != "") m_2.p.h(writer, 1, value.producerId)
            }

            override fun b(reader: i0_2): ProducerToggleRequest {
                var producerId: String = ""
                var pause: Boolean = false
                // The token must be taken before the loop, so that reader.e(token) can gather
                // every tag passed to reader.j.
                val token = reader.d()
                while (true) {
                    val tag = reader.g()
                    // -1 marks the end of the message
                    if (tag == -1) break
                    when (tag) {
                        // If a tag repeats, the last occurrence wins.
                        1 -> producerId = m_2.p.b(reader)
                        2 -> pause = m_2.f.b(reader)
                        else -> reader.j(tag)
                    }
                }
                val unknownFields = reader.e(token)
                return ProducerToggleRequest(
                    producer_id = producerId,
                    pause = pause,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
