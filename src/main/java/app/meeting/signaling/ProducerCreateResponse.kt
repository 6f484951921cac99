package app.meeting.signaling

import hashing.HashHelper
import java.io.IOException
import lists.ListUtil
import okio.ByteString
import rtc.messages.SessionDescription2 as SessionDescription
import strings.ToStringHelper
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * Fields are status on tag 1, producer_id on tag 2 and description on tag 4; no field uses tag 3.
 * A false status, empty producer_id and null description are not written.
 */
class ProducerCreateResponse(
    @field:JvmField
    val status: Boolean = false,
    @JvmField
    val producer_id: String = "",
    @field:JvmField
    val description: SessionDescription? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : j_2<ProducerCreateResponse, Nothing>(ADAPTER, unknownFields) {

    /**
     * status and producer_id always appear. description is listed only when non-null.
     */
    override fun toString(): String {
        val arrayList = ArrayList<Any>()
        ListUtil.appendAndAdd(StringBuilder("status="), this.status, arrayList)
        ToStringHelper.addField(this.producer_id, "producer_id=", arrayList)
        if (this.description != null) {
            arrayList.add("description=" + this.description)
        }
        return arrayList.joinToString(", ", "ProducerCreateResponse{", "}")
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is ProducerCreateResponse) {
            return false
        }
        // b() is compared first, so matching fields with different b() values still give false.
        if (b() != other.b()) {
            return false
        }
        if (this.status != other.status) {
            return false
        }
        if (this.producer_id != other.producer_id) {
            return false
        } else if (this.description != other.description) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // A cached 0 means not computed, so a hash of 0 is recomputed on every call.
        var n = c
        if (n != 0) {
            return n
        }
        n = b().hashCode() * 37
        val n2 = HashHelper.mixString(this.producer_id, HashHelper.mixBoolean(this.status, n, 37), 37)
        // description's hash, or 0 when null, is added after the last multiply with no further
        // factor of 37.
        n = if (this.description != null) this.description.hashCode() else 0
        return (n2 + n).also { c = it }
    }

    companion object {
        @JvmField
        val ADAPTER: m_2<ProducerCreateResponse> = object : m_2<ProducerCreateResponse>(3, ProducerCreateResponse::class, 2, null) {
            @Throws(IOException::class)
            override fun b(protoReader: i0_2): ProducerCreateResponse {
                val token = protoReader.d()
                var status = false
                var producer_id = ""
                var description: SessionDescription? = null
                var nextTag: Int
                while (true) {
                    // -1 ends the loop, and a repeated tag keeps its last value. Tag 3 sets no
                    // field; it reaches protoReader.j like any other unlisted tag.
                    nextTag = protoReader.g()
                    if (nextTag == -1) {
                        break
                    }
                    if (nextTag != 1) {
                        if (nextTag != 2) {
                            if (nextTag != 4) {
                                protoReader.j(nextTag)
                            } else {
                                description = SessionDescription.ADAPTER.decode(protoReader.reader)
                            }
                        } else {
                            producer_id = m_2.p.b(protoReader)
                        }
                    } else {
                        status = m_2.f.b(protoReader)
                    }
                }
                val unknownFields = protoReader.e(token)
                return ProducerCreateResponse(status, producer_id, description, unknownFields)
            }

            @Throws(IOException::class)
            override fun d(protoWriter: j0_2, value: ProducerCreateResponse) {
                if (value.status != false) {
                    m_2.f.g(protoWriter, 1, value.status)
                }
                if (value.producer_id != "") {
                    m_2.p.g(protoWriter, 2, value.producer_id)
                }
                if (value.description != null) {
                    SessionDescription.ADAPTER.encodeWithTag(protoWriter.writer, 4, value.description)
                }
                protoWriter.a(value.b())
            }

            @Throws(IOException::class)
            override fun e(protoWriter: l0_2, value: ProducerCreateResponse) {
                // Reverse of d with the same skip conditions: b() first, then tags 4, 2 and 1.
                protoWriter.d(value.b())
                if (value.description != null) {
                    SessionDescription.ADAPTER.encodeWithTag(protoWriter.writer, 4, value.description)
                }
                if (value.producer_id != "") {
                    m_2.p.h(protoWriter, 2, value.producer_id)
                }
                if (value.status != false) {
                    m_2.f.h(protoWriter, 1, value.status)
                }
            }

            override fun i(value: ProducerCreateResponse): Int {
                // Adds each field under the same condition d uses to write it, so the size agrees
                // with the written output.
                var n = value.b().size
                if (value.status != false) {
                    n += m_2.f.j(1, value.status)
                }
                if (value.producer_id != "") {
                    n += m_2.p.j(2, value.producer_id)
                }
                if (value.description != null) {
                    n += SessionDescription.ADAPTER.encodedSizeWithTag(4, value.description)
                }
                return n
            }
        }
    }
}
