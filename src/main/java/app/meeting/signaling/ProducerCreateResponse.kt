/*
 * Holds a status flag, a producer_id string and an optional nested SessionDescription as a proto3
 * message on tags 1, 2 and 4. Tag 3 is not mapped. The companion ADAPTER decodes those tags into
 * constructor arguments and keeps every other tag as unknownFields. Its two encode methods and
 * encodedSize share the same skip tests, leaving out false, empty and null values. equals,
 * toString and a cached hashCode cover the three fields and unknownFields.
 */
package app.meeting.signaling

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
 * The defaults false, "" and null are the values the encoders leave out, so a default response
 * with empty unknownFields has an encodedSize of 0.
 */
class ProducerCreateResponse(
    @field:JvmField
    val status: Boolean = false,
    @JvmField
    val producer_id: String = "",
    @field:JvmField
    val description: SessionDescription? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<ProducerCreateResponse, Nothing>(ADAPTER, unknownFields) {

    /**
     * This always throws, so new values have to come from the constructor.
     */
    override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

    override fun toString(): String {
        val arrayList = ArrayList<Any>()
        // status and producer_id are always listed, and description only when it is non-null.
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
        // unknownFields is compared first, so matching fields with different unknownFields values still give false.
        if (unknownFields != other.unknownFields) {
            return false
        }
        // After unknownFields, fields are compared in the order status, producer_id, description,
        // and the first difference returns false.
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
        var n = hashCode
        if (n != 0) {
            return n
        }
        // unknownFields scaled by 37 seeds the hash. status is mixed in with mixBoolean, then
        // producer_id with mixString.
        n = unknownFields.hashCode() * 37
        val n2 = HashHelper.mixString(this.producer_id, HashHelper.mixBoolean(this.status, n, 37), 37)
        // n is reused here to hold description's hash, or 0 when it is null. It is added to n2
        // with no further multiply by 37.
        n = if (this.description != null) this.description.hashCode() else 0
        return (n2 + n).also { hashCode = it }
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ProducerCreateResponse> = object : ProtoAdapter<ProducerCreateResponse>(FieldEncoding.LENGTH_DELIMITED, ProducerCreateResponse::class, null, Syntax.PROTO_3, null) {
            @Throws(IOException::class)
            override fun decode(protoReader: ProtoReader): ProducerCreateResponse {
                // The token from beginMessage is handed to endMessageAndGetUnknownFields after the
                // loop to close this message.
                val token = protoReader.beginMessage()
                // The start values match what encode skips, so missing tags decode to false, ""
                // and null.
                var status = false
                var producer_id = ""
                var description: SessionDescription? = null
                var nextTag: Int
                while (true) {
                    // -1 ends the loop, and a repeated tag keeps its last value. Tag 3 sets no
                    // field; it reaches protoReader.readUnknownField like any other unlisted tag.
                    nextTag = protoReader.nextTag()
                    if (nextTag == -1) {
                        break
                    }
                    if (nextTag != 1) {
                        if (nextTag != 2) {
                            if (nextTag != 4) {
                                protoReader.readUnknownField(nextTag)
                            } else {
                                // Tag 4 is read as a whole nested message by
                                // SessionDescription.ADAPTER.
                                description = SessionDescription.ADAPTER.decode(protoReader)
                            }
                        } else {
                            producer_id = ProtoAdapter.STRING.decode(protoReader)
                        }
                    } else {
                        status = ProtoAdapter.BOOL.decode(protoReader)
                    }
                }
                // The tags read by readUnknownField, tag 3 among them when present, are returned
                // here and kept on the response.
                val unknownFields = protoReader.endMessageAndGetUnknownFields(token)
                return ProducerCreateResponse(status, producer_id, description, unknownFields)
            }

            @Throws(IOException::class)
            override fun encode(protoWriter: ProtoWriter, value: ProducerCreateResponse) {
                // status is written only when true, producer_id only when not empty, and
                // description only when non-null.
                if (value.status != false) {
                    ProtoAdapter.BOOL.encodeWithTag(protoWriter, 1, value.status)
                }
                if (value.producer_id != "") {
                    ProtoAdapter.STRING.encodeWithTag(protoWriter, 2, value.producer_id)
                }
                if (value.description != null) {
                    SessionDescription.ADAPTER.encodeWithTag(protoWriter, 4, value.description)
                }
                // Unknown fields follow tag 4, so a decoded response re-encodes with them.
                protoWriter.writeBytes(value.unknownFields)
            }

            @Throws(IOException::class)
            override fun encode(protoWriter: ReverseProtoWriter, value: ProducerCreateResponse) {
                // Reverse of encode(ProtoWriter) with the same skip conditions: unknownFields first, then tags 4, 2 and 1.
                protoWriter.writeBytes(value.unknownFields)
                if (value.description != null) {
                    SessionDescription.ADAPTER.encodeWithTag(protoWriter, 4, value.description)
                }
                if (value.producer_id != "") {
                    ProtoAdapter.STRING.encodeWithTag(protoWriter, 2, value.producer_id)
                }
                if (value.status != false) {
                    ProtoAdapter.BOOL.encodeWithTag(protoWriter, 1, value.status)
                }
            }

            override fun encodedSize(value: ProducerCreateResponse): Int {
                // Adds each field under the same condition encode(ProtoWriter) uses to write it, so the size agrees
                // with the written output.
                var n = value.unknownFields.size
                if (value.status != false) {
                    n += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.status)
                }
                if (value.producer_id != "") {
                    n += ProtoAdapter.STRING.encodedSizeWithTag(2, value.producer_id)
                }
                if (value.description != null) {
                    n += SessionDescription.ADAPTER.encodedSizeWithTag(4, value.description)
                }
                return n
            }

            // Returns the same instance, so nothing is redacted.
            override fun redact(value: ProducerCreateResponse): ProducerCreateResponse = value
        }
    }
}
