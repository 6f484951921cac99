package app.meeting.signaling

import g7.a_2
import hashing.HashHelper
import java.io.IOException
import lists.ListUtil
import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * Two fields: consumer_id on tag 1 and paused on tag 2. Empty consumer_id and false paused are
 * never written, and they decode back to those same defaults.
 */
class ConsumerToggleRequest(
    @field:JvmField
    val consumer_id: String = "",
    @field:JvmField
    val paused: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY
) : j_2<ConsumerToggleRequest, Nothing>(ADAPTER, unknownFields) {

    override fun hashCode(): Int {
        // A stored c of 0 counts as not computed, so a hash of 0 is recomputed each time.
        var n = c
        if (n != 0) {
            return n
        }
        n = b().hashCode() * 37
        // paused is added after the last multiply using Boolean.hashCode: 1231 for true, 1237 for
        // false. For the same consumer_id and b(), the two results differ by 6.
        return (HashHelper.mixString(consumer_id, n, 37) + paused.hashCode()).also { c = it }
    }

    override fun toString(): String {
        val arrayList = ArrayList<Any>()
        val n = this.consumer_id
        arrayList.add("consumer_id=" + a_2.M(n))
        ListUtil.appendAndAdd(StringBuilder("paused="), this.paused, arrayList)
        return arrayList.joinToString(", ", "ConsumerToggleRequest{", "}")
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is ConsumerToggleRequest) {
            return false
        }
        if (b() != other.b()) {
            return false
        }
        if (this.consumer_id != other.consumer_id) {
            return false
        } else if (this.paused != other.paused) {
            return false
        }
        return true
    }

    companion object {
        @JvmField
        val ADAPTER: m_2<ConsumerToggleRequest> = object : m_2<ConsumerToggleRequest>(3, ConsumerToggleRequest::class, 2, null) {
            @Throws(IOException::class)
            override fun b(protoReader: i0_2): ConsumerToggleRequest {
                val token = protoReader.d()
                var consumer_id = ""
                var paused = false
                while (true) {
                    // -1 ends the loop. A repeated tag keeps its last value, and tags other than 1
                    // and 2 go to protoReader.j.
                    var nextTag : Int= protoReader.g()
                    if (nextTag == -1) {
                        break
                    }
                    if (nextTag != 1) {
                        if (nextTag != 2) {
                            protoReader.j(nextTag)
                        } else {
                            paused = m_2.f.b(protoReader)
                        }
                    } else {
                        consumer_id = m_2.p.b(protoReader)
                    }
                }
                val unknownFields = protoReader.e(token)
                return ConsumerToggleRequest(consumer_id, paused, unknownFields)
            }

            @Throws(IOException::class)
            override fun d(protoWriter: j0_2, value: ConsumerToggleRequest) {
                if (value.consumer_id !="") {
                    m_2.p.g(protoWriter, 1, value.consumer_id)
                }
                if (value.paused != false) {
                    m_2.f.g(protoWriter, 2, value.paused)
                }
                protoWriter.a(value.b())
            }

            @Throws(IOException::class)
            override fun e(protoWriter: l0_2, value: ConsumerToggleRequest) {
                // Same fields and conditions as d, in reverse order: b() first, then paused, then
                // consumer_id.
                protoWriter.d(value.b())
                if (value.paused != false) {
                    m_2.f.h(protoWriter, 2, value.paused)
                }
                if (value.consumer_id !="") {
                    m_2.p.h(protoWriter, 1, value.consumer_id)
                }
            }

            override fun i(value: ConsumerToggleRequest): Int {
                // Counts only what d writes, so a default consumer_id or false paused adds nothing
                // beyond b().d().
                var n: Int = value.b().size
                if (value.consumer_id !="") {
                    n += m_2.p.j(1, value.consumer_id)
                }
                if (value.paused != false) {
                    n += m_2.f.j(2, value.paused)
                }
                return n
            }
        }
    }
}
