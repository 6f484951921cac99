/*
 * Carries a request to close a single producer, named by a string id, with an optional
 * SessionDescription2, as an immutable Wire proto3 message. Its companion ADAPTER produces and
 * reads the bytes. encodedSize has to count exactly what the encode overloads write, and decode
 * fills tags 1 and 2 and keeps anything else as raw unknown bytes. redact clears those bytes and
 * redacts the nested description. equals and hashCode cover the id, the description and the
 * unknown bytes.
 */
package app.meeting.signaling

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.sanitize
import okio.ByteString
import rtc.messages.SessionDescription2

class ProducerCloseRequest(
    @JvmField val producer_id: String = "",
    @JvmField val description: SessionDescription2? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<ProducerCloseRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * The builder type is Nothing, so newBuilder always throws AssertionError; use the constructor
     * for changed copies.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProducerCloseRequest) return false
        return unknownFields == other.unknownFields
                && producer_id == other.producer_id
                && description == other.description
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Fields fold in with multiplier 37 after the unknown-bytes hash, and the result is
            // cached in super.hashCode unless it is 0.
            result = result * 37 + producer_id.hashCode()
            result = result * 37 + (description?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // producer_id is printed even when empty, after passing through Wire's sanitize.
        result += """producer_id=${sanitize(producer_id)}"""
        if (description != null) result += """description=$description"""
        return result.joinToString(prefix = """ProducerCloseRequest{""", separator = """, """,
            postfix = """}""")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ProducerCloseRequest> =
                object : ProtoAdapter<ProducerCloseRequest>(
                        FieldEncoding.LENGTH_DELIMITED, 
                        ProducerCloseRequest::class, 
                        null,
                        PROTO_3,
                        null
                    ) {
                    override fun encodedSize(`value`: ProducerCloseRequest): Int {
                        var size = value.unknownFields.size
                        // An empty id is the proto3 default and is left off the wire; "abc" costs
                        // 5 bytes: one key byte, one length byte and three characters. Both encode
                        // overloads use the same check, so size and output agree.
                        if (value.producer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.producer_id)
                        if (value.description != null) size += SessionDescription2.ADAPTER.encodedSizeWithTag(2, value.description)
                        return size
                    }

                    override fun encode(writer: ProtoWriter, `value`: ProducerCloseRequest) {
                        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producer_id)
                        if (value.description != null) SessionDescription2.ADAPTER.encodeWithTag(writer, 2, value.description)
                        writer.writeBytes(value.unknownFields)
                    }

                    // Calls run in reverse tag order because the reverse writer fills from the
                    // end, which leaves the output ordered id, description, unknown bytes.
                    override fun encode(writer: ReverseProtoWriter, `value`: ProducerCloseRequest) {
                        writer.writeBytes(value.unknownFields)
                        if (value.description != null) SessionDescription2.ADAPTER.encodeWithTag(writer, 2, value.description)
                        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producer_id)
                    }

                    override fun decode(reader: ProtoReader): ProducerCloseRequest {
                        // Because decoding starts from defaults, a message without tag 1 decodes
                        // to an empty id, the same as one encoded with an empty id.
                        var producer_id: String = ""
                        var description: SessionDescription2? = null
                        val unknownFields = reader.forEachTag { tag ->
                            when (tag) {
                                1 -> producer_id = ProtoAdapter.STRING.decode(reader)
                                2 -> description = SessionDescription2.ADAPTER.decode(reader)
                                else -> reader.readUnknownField(tag)
                            }
                        }
                        return ProducerCloseRequest(
                            producer_id = producer_id,
                            description = description,
                            unknownFields = unknownFields
                        )
                    }

                    // The id is copied as is, the description is redacted by its own adapter, and
                    // unknownFields are dropped.
                    override fun redact(`value`: ProducerCloseRequest): ProducerCloseRequest = ProducerCloseRequest(
                        producer_id = value.producer_id,
                        description = value.description?.let(SessionDescription2.ADAPTER::redact),
                        unknownFields = ByteString.EMPTY
                    )
                }
    }
}
