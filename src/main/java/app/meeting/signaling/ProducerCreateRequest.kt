package app.meeting.signaling

import g7.a_2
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
 * Request with seven tagged fields: kind 1, paused 2, screen_share 3, description 4, msid 5,
 * app_data 6, mime_type 7. The encoders do not write kind, paused, screen_share, description or
 * msid when they hold these defaults, and the decoder falls back to the same defaults.
 */
class ProducerCreateRequest(
    @field:JvmField
    val kind: String = "",
    @field:JvmField
    val paused: Boolean = false,
    @field:JvmField
    val screen_share: Boolean = false,
    @JvmField
    val description: SessionDescription? = null,
    @field:JvmField
    val msid: String = "",
    @field:JvmField
    val app_data: String? = null,
    @field:JvmField
    val mime_type: String? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : j_2<ProducerCreateRequest, Nothing>(ADAPTER, unknownFields) {

    /**
     * kind, paused, screen_share and msid always appear. description, app_data and mime_type
     * appear only when non-null.
     */
    override fun toString(): String {
        val arrayList = ArrayList<Any>()
        val n = this.kind
        arrayList.add("kind=" + a_2.M(n))
        val paused = this.paused
        arrayList.add("paused=$paused")
        ListUtil.appendAndAdd(StringBuilder("screen_share="), this.screen_share, arrayList)
        if (this.description != null) {
            arrayList.add("description=" + this.description)
        }
        ToStringHelper.addField(this.msid, "msid=", arrayList)
        if (this.app_data != null) {
            ToStringHelper.addField(this.app_data, "app_data=", arrayList)
        }
        if (this.mime_type != null) {
            ToStringHelper.addField(this.mime_type, "mime_type=", arrayList)
        }
        return arrayList.joinToString(", ", "ProducerCreateRequest{", "}")
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is ProducerCreateRequest) {
            return false
        }
        // b() is compared before any field, so two requests with identical fields but different
        // b() values are unequal.
        if (b() != other.b()) {
            return false
        }
        if (this.kind != other.kind) {
            return false
        }
        if (this.paused != other.paused) {
            return false
        }
        if (this.screen_share != other.screen_share) {
            return false
        }
        if (this.description != other.description) {
            return false
        }
        if (this.msid != other.msid) {
            return false
        }
        if (this.app_data != other.app_data) {
            return false
        } else if (this.mime_type != other.mime_type) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // A stored c of 0 counts as not yet computed, so a hash that works out to 0 is recomputed
        // on every call.
        var n = c
        if (n != 0) {
            return n
        }
        // Fields are folded in tag order, multiplying by 37 between them. A null description,
        // app_data or mime_type adds 0.
        n = b().hashCode() * 37
        val n2 = HashHelper.mixString(kind, n, 37)
        val n3 = HashHelper.mixBoolean(paused, n2, 37)
        val n4 = HashHelper.mixBoolean(screen_share, n3, 37)
        n = (n4 + (if (description != null) description.hashCode() else 0)) * 37
        val n5 = HashHelper.mixString(msid, n, 37)
        val n6 = (n5 + (if (app_data != null) app_data.hashCode() else 0)) * 37
        return (n6 + (if (mime_type != null) mime_type.hashCode() else 0)).also { c = it }
    }

    companion object {
        @JvmField
        val ADAPTER: m_2<ProducerCreateRequest> = object : m_2<ProducerCreateRequest>(3, ProducerCreateRequest::class, 2, null) {
            @Throws(IOException::class)
            override fun b(protoReader: i0_2): ProducerCreateRequest {
                // The token from d() is taken before the first tag and handed to e() after the
                // loop. The result becomes the unknownFields of the new request.
                val token = protoReader.d()
                var kind = ""
                var paused = false
                var screen_share = false
                var description: SessionDescription? = null
                var msid = ""
                var app_data: String? = null
                var mime_type: String? = null
                // A tag of -1 ends the loop. A tag seen twice keeps its last value. Any tag
                // outside 1 to 7 goes to protoReader.j and sets no field.
                while (true) {
                    val nextTag = protoReader.g()
                    if (nextTag == -1) {
                        break
                    }
                    if (nextTag != 1) {
                        if (nextTag != 2) {
                            if (nextTag != 3) {
                                if (nextTag != 4) {
                                    if (nextTag != 5) {
                                        if (nextTag != 6) {
                                            if (nextTag != 7) {
                                                protoReader.j(nextTag)
                                            } else {
                                                mime_type = m_2.p.b(protoReader)
                                            }
                                        } else {
                                            app_data = m_2.p.b(protoReader)
                                        }
                                    } else {
                                        msid = m_2.p.b(protoReader)
                                    }
                                } else {
                                    description = SessionDescription.ADAPTER.decode(protoReader.reader)
                                }
                            } else {
                                screen_share = m_2.f.b(protoReader)
                            }
                        } else {
                            paused = m_2.f.b(protoReader)
                        }
                    } else {
                        kind = m_2.p.b(protoReader)
                    }
                }
                val unknownFields = protoReader.e(token)
                return ProducerCreateRequest(kind, paused, screen_share, description, msid, app_data, mime_type, unknownFields)
            }

            @Throws(IOException::class)
            override fun d(protoWriter: j0_2, value: ProducerCreateRequest) {
                // Empty kind, false flags, null description and empty msid are skipped, and the
                // decoder restores exactly those values when a tag is absent.
                if (value.kind != "") {
                    m_2.p.g(protoWriter, 1, value.kind)
                }
                if (value.paused != false) {
                    m_2.f.g(protoWriter, 2, value.paused)
                }
                if (value.screen_share != false) {
                    m_2.f.g(protoWriter, 3, value.screen_share)
                }
                if (value.description != null) {
                    SessionDescription.ADAPTER.encodeWithTag(protoWriter.writer, 4, value.description)
                }
                if (value.msid != "") {
                    m_2.p.g(protoWriter, 5, value.msid)
                }
                // app_data and mime_type are passed even when null, with no check. d, e and i must
                // treat them alike so the size from i matches what is written.
                m_2.p.g(protoWriter, 6, value.app_data)
                m_2.p.g(protoWriter, 7, value.mime_type)
                protoWriter.a(value.b())
            }

            @Throws(IOException::class)
            override fun e(protoWriter: l0_2, value: ProducerCreateRequest) {
                // Writes the same fields as d under the same conditions, but in reverse: b()
                // first, then tags 7 down to 1.
                protoWriter.d(value.b())
                m_2.p.h(protoWriter, 7, value.mime_type)
                m_2.p.h(protoWriter, 6, value.app_data)
                if (value.msid != "") {
                    m_2.p.h(protoWriter, 5, value.msid)
                }
                if (value.description != null) {
                    SessionDescription.ADAPTER.encodeWithTag(protoWriter.writer, 4, value.description)
                }
                if (value.screen_share != false) {
                    m_2.f.h(protoWriter, 3, value.screen_share)
                }
                if (value.paused != false) {
                    m_2.f.h(protoWriter, 2, value.paused)
                }
                if (value.kind != "") {
                    m_2.p.h(protoWriter, 1, value.kind)
                }
            }

            override fun i(value: ProducerCreateRequest): Int {
                // The size starts from b().d() and adds each field under exactly the condition d
                // uses to write it.
                var n = value.b().size
                if (value.kind != "") {
                    n += m_2.p.j(1, value.kind)
                }
                if (value.paused != false) {
                    n += m_2.f.j(2, value.paused)
                }
                if (value.screen_share != false) {
                    n += m_2.f.j(3, value.screen_share)
                }
                if (value.description != null) {
                    n += SessionDescription.ADAPTER.encodedSizeWithTag(4, value.description)
                }
                if (value.msid != "") {
                    n += m_2.p.j(5, value.msid)
                }
                n += m_2.p.j(6, value.app_data)
                return n + m_2.p.j(7, value.mime_type)
            }
        }
    }
}
