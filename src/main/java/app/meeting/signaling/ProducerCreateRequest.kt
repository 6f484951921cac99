/*
 * Holds seven values as a proto3 message: two non-null strings, two flags, a nested
 * SessionDescription and two nullable strings. The companion ADAPTER maps them to tags 1 through 7
 * in declaration order. decode fills locals from those tags and stores any other tag in
 * unknownFields. The two encode methods and encodedSize share the same per-field skip tests, so
 * the computed size matches the bytes written. The nested description is read and written only
 * through SessionDescription.ADAPTER. equals, hashCode and toString cover every field and
 * unknownFields, and hashCode is cached in the inherited hashCode field.
 */
package app.meeting.signaling

import com.squareup.wire.internal.sanitize
import hashing.HashHelper
import java.io.IOException
import lists.ListUtil
import okio.ByteString
import rtc.messages.SessionDescription2 as SessionDescription
import strings.ToStringHelper
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

/**
 * kind and msid are non-null and default to "", while description, app_data and mime_type are
 * nullable and default to null. decode starts from these same defaults.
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
) : Message<ProducerCreateRequest, Nothing>(ADAPTER, unknownFields) {

    /**
     * This always throws, so a changed request has to be built through the constructor.
     */
    override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

    override fun toString(): String {
        val arrayList = ArrayList<Any>()
        // List order sets output order. kind, paused, screen_share and msid are always listed, and
        // kind goes through sanitize.
        val n = this.kind
        arrayList.add("kind=" + sanitize(n))
        val paused = this.paused
        arrayList.add("paused=$paused")
        ListUtil.appendAndAdd(StringBuilder("screen_share="), this.screen_share, arrayList)
        // description, app_data and mime_type appear only when non-null, so a default request
        // prints just four entries.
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
        // unknownFields is compared before any field, so two requests with identical fields but different
        // unknownFields values are unequal.
        if (unknownFields != other.unknownFields) {
            return false
        }
        // Fields are compared in declaration order, and the first mismatch returns false. A
        // nullable field matches when both sides are null.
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
        // A stored hashCode of 0 counts as not yet computed, so a hash that works out to 0 is recomputed
        // on every call.
        var n = hashCode
        if (n != 0) {
            return n
        }
        // unknownFields, kind, paused, screen_share, description, msid, app_data and mime_type are
        // folded in that order with multiplier 37. For example, with description, app_data and
        // mime_type all null, n6 is n5 times 37 and the result equals n6.
        n = unknownFields.hashCode() * 37
        val n2 = HashHelper.mixString(kind, n, 37)
        val n3 = HashHelper.mixBoolean(paused, n2, 37)
        val n4 = HashHelper.mixBoolean(screen_share, n3, 37)
        // A null description adds 0 before the multiply, so it contributes only the factor 37.
        n = (n4 + (if (description != null) description.hashCode() else 0)) * 37
        val n5 = HashHelper.mixString(msid, n, 37)
        val n6 = (n5 + (if (app_data != null) app_data.hashCode() else 0)) * 37
        return (n6 + (if (mime_type != null) mime_type.hashCode() else 0)).also { hashCode = it }
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ProducerCreateRequest> = object : ProtoAdapter<ProducerCreateRequest>(FieldEncoding.LENGTH_DELIMITED, ProducerCreateRequest::class, null, Syntax.PROTO_3, null) {
            @Throws(IOException::class)
            override fun decode(protoReader: ProtoReader): ProducerCreateRequest {
                // The token from beginMessage() is taken before the first tag and handed to endMessageAndGetUnknownFields() after the
                // loop. The result becomes the unknownFields of the new request.
                val token = protoReader.beginMessage()
                // Each local starts at the value encode leaves out, so a field that was not
                // written decodes back to the same value.
                var kind = ""
                var paused = false
                var screen_share = false
                // description stays null unless tag 4 appears.
                var description: SessionDescription? = null
                var msid = ""
                var app_data: String? = null
                var mime_type: String? = null
                // A tag of -1 ends the loop. A tag seen twice keeps its last value. Any tag
                // outside 1 to 7 goes to protoReader.readUnknownField and sets no field.
                while (true) {
                    val nextTag = protoReader.nextTag()
                    if (nextTag == -1) {
                        break
                    }
                    // The nested ifs map tag 1 to kind, 2 to paused, 3 to screen_share, 4 to
                    // description, 5 to msid, 6 to app_data and 7 to mime_type. For example, a
                    // stream with tag 5 and then tag 9 sets msid and keeps tag 9 among the unknown
                    // fields.
                    if (nextTag != 1) {
                        if (nextTag != 2) {
                            if (nextTag != 3) {
                                if (nextTag != 4) {
                                    if (nextTag != 5) {
                                        if (nextTag != 6) {
                                            if (nextTag != 7) {
                                                protoReader.readUnknownField(nextTag)
                                            } else {
                                                mime_type = ProtoAdapter.STRING.decode(protoReader)
                                            }
                                        } else {
                                            app_data = ProtoAdapter.STRING.decode(protoReader)
                                        }
                                    } else {
                                        msid = ProtoAdapter.STRING.decode(protoReader)
                                    }
                                } else {
                                    // The whole nested message is handed to
                                    // SessionDescription.ADAPTER, which builds the instance.
                                    description = SessionDescription.ADAPTER.decode(protoReader)
                                }
                            } else {
                                screen_share = ProtoAdapter.BOOL.decode(protoReader)
                            }
                        } else {
                            paused = ProtoAdapter.BOOL.decode(protoReader)
                        }
                    } else {
                        kind = ProtoAdapter.STRING.decode(protoReader)
                    }
                }
                // Unknown tags collected during the loop are kept on the new request, so encode
                // writes them back.
                val unknownFields = protoReader.endMessageAndGetUnknownFields(token)
                return ProducerCreateRequest(kind, paused, screen_share, description, msid, app_data, mime_type, unknownFields)
            }

            @Throws(IOException::class)
            override fun encode(protoWriter: ProtoWriter, value: ProducerCreateRequest) {
                // kind and msid are skipped when empty, the flags when false and description when
                // null. These are the same values decode starts from.
                if (value.kind != "") {
                    ProtoAdapter.STRING.encodeWithTag(protoWriter, 1, value.kind)
                }
                if (value.paused != false) {
                    ProtoAdapter.BOOL.encodeWithTag(protoWriter, 2, value.paused)
                }
                if (value.screen_share != false) {
                    ProtoAdapter.BOOL.encodeWithTag(protoWriter, 3, value.screen_share)
                }
                if (value.description != null) {
                    SessionDescription.ADAPTER.encodeWithTag(protoWriter, 4, value.description)
                }
                if (value.msid != "") {
                    ProtoAdapter.STRING.encodeWithTag(protoWriter, 5, value.msid)
                }
                // app_data and mime_type are passed even when null, with no check. Both encode methods and encodedSize must
                // treat them alike so the size from encodedSize matches what is written.
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 6, value.app_data)
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 7, value.mime_type)
                // Unknown fields are appended after tag 7, so re-encoding a decoded request keeps
                // them.
                protoWriter.writeBytes(value.unknownFields)
            }

            @Throws(IOException::class)
            override fun encode(protoWriter: ReverseProtoWriter, value: ProducerCreateRequest) {
                // Writes the same fields as encode(ProtoWriter) under the same conditions, but in reverse: unknownFields
                // first, then tags 7 down to 1.
                protoWriter.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 7, value.mime_type)
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 6, value.app_data)
                if (value.msid != "") {
                    ProtoAdapter.STRING.encodeWithTag(protoWriter, 5, value.msid)
                }
                if (value.description != null) {
                    SessionDescription.ADAPTER.encodeWithTag(protoWriter, 4, value.description)
                }
                if (value.screen_share != false) {
                    ProtoAdapter.BOOL.encodeWithTag(protoWriter, 3, value.screen_share)
                }
                if (value.paused != false) {
                    ProtoAdapter.BOOL.encodeWithTag(protoWriter, 2, value.paused)
                }
                if (value.kind != "") {
                    ProtoAdapter.STRING.encodeWithTag(protoWriter, 1, value.kind)
                }
            }

            override fun encodedSize(value: ProducerCreateRequest): Int {
                // The size starts from unknownFields.size and adds each field under exactly the condition encode(ProtoWriter)
                // uses to write it.
                var n = value.unknownFields.size
                if (value.kind != "") {
                    n += ProtoAdapter.STRING.encodedSizeWithTag(1, value.kind)
                }
                if (value.paused != false) {
                    n += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.paused)
                }
                if (value.screen_share != false) {
                    n += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.screen_share)
                }
                if (value.description != null) {
                    n += SessionDescription.ADAPTER.encodedSizeWithTag(4, value.description)
                }
                if (value.msid != "") {
                    n += ProtoAdapter.STRING.encodedSizeWithTag(5, value.msid)
                }
                n += ProtoAdapter.STRING.encodedSizeWithTag(6, value.app_data)
                return n + ProtoAdapter.STRING.encodedSizeWithTag(7, value.mime_type)
            }

            // Returns the request unchanged, so no field is hidden.
            override fun redact(value: ProducerCreateRequest): ProducerCreateRequest = value
        }
    }
}
