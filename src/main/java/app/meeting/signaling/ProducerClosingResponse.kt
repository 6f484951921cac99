/*
 * Wraps an optional SessionDescription2 as the reply to a producer close, in an immutable Wire
 * proto3 message with one field at tag 1 plus any unrecognised bytes. The companion ADAPTER sizes,
 * encodes, decodes and redacts it. The encoders skip a null description, decode leaves it null
 * when tag 1 is missing, and unknown tags round-trip as raw bytes kept in unknownFields.
 */
package app.meeting.signaling

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString
import rtc.messages.SessionDescription2

class ProducerClosingResponse(
    @JvmField val description: SessionDescription2? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<ProducerClosingResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * The builder type is Nothing, so newBuilder always throws AssertionError; build instances
     * through the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProducerClosingResponse) return false
        return unknownFields == other.unknownFields
                && description == other.description
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // A null description adds 0 after the multiply by 37, and the result is cached in
            // super.hashCode unless it is itself 0.
            result = result * 37 + (description?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // With no description the text is just ProducerClosingResponse{}.
        if (description != null) result += """description=$description"""
        return result.joinToString(prefix = """ProducerClosingResponse{""", separator = """, """,
            postfix = """}""")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ProducerClosingResponse> =
                object : ProtoAdapter<ProducerClosingResponse>(
                        FieldEncoding.LENGTH_DELIMITED, 
                        ProducerClosingResponse::class, 
                        null,
                        PROTO_3,
                        null
                    ) {
                    // An instance with no description and no unknown bytes sizes to 0 and encodes
                    // to nothing.
                    override fun encodedSize(`value`: ProducerClosingResponse): Int {
                        var size = value.unknownFields.size
                        if (value.description != null) size += SessionDescription2.ADAPTER.encodedSizeWithTag(1, value.description)
                        return size
                    }

                    override fun encode(writer: ProtoWriter, `value`: ProducerClosingResponse) {
                        if (value.description != null) SessionDescription2.ADAPTER.encodeWithTag(writer, 1, value.description)
                        writer.writeBytes(value.unknownFields)
                    }

                    // Unknown bytes are written first because the reverse writer builds from the
                    // end, which places them after field 1 in the output, as the forward overload
                    // does.
                    override fun encode(writer: ReverseProtoWriter, `value`: ProducerClosingResponse) {
                        writer.writeBytes(value.unknownFields)
                        if (value.description != null) SessionDescription2.ADAPTER.encodeWithTag(writer, 1, value.description)
                    }

                    override fun decode(reader: ProtoReader): ProducerClosingResponse {
                        var description: SessionDescription2? = null
                        // If tag 1 appears more than once, the last description read replaces
                        // earlier ones.
                        val unknownFields = reader.forEachTag { tag ->
                            when (tag) {
                                1 -> description = SessionDescription2.ADAPTER.decode(reader)
                                else -> reader.readUnknownField(tag)
                            }
                        }
                        return ProducerClosingResponse(
                            description = description,
                            unknownFields = unknownFields
                        )
                    }

                    // Drops unknownFields and redacts the description through its own adapter; a
                    // null description stays null.
                    override fun redact(`value`: ProducerClosingResponse): ProducerClosingResponse = ProducerClosingResponse(
                        description = value.description?.let(SessionDescription2.ADAPTER::redact),
                        unknownFields = ByteString.EMPTY
                    )
                }
    }
}
