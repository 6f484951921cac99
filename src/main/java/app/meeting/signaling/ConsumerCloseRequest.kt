/*
 * Carries a request to close consumers, as an immutable Wire proto3 message with a repeated list
 * of consumer id strings and an optional SessionDescription2. The companion ADAPTER turns it to
 * and from bytes. encodedSize and the two encode overloads must agree on tags 1 and 2. decode
 * gathers every tag-1 string in arrival order and keeps unknown tags as raw bytes, and redact
 * removes those bytes. Equality and hashing cover both fields and the unknown bytes.
 */
package app.meeting.signaling

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString
import rtc.messages.SessionDescription2

class ConsumerCloseRequest(
    consumer_ids: List<String> = emptyList(),
    @JvmField val description: SessionDescription2? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<ConsumerCloseRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * Stored through Wire's immutableCopyOf, so the field is a read-only list rather than the
     * mutable list that decode builds.
     */
    @JvmField
    val consumer_ids: List<String> = immutableCopyOf("consumer_ids", consumer_ids)

    /**
     * The builder type is Nothing, so newBuilder always throws AssertionError; use the
     * constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ConsumerCloseRequest) return false
        return unknownFields == other.unknownFields
                && consumer_ids == other.consumer_ids
                && description == other.description
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // The list hash depends on element order, so lists [a, b] and [b, a] give different
            // hashes and are unequal.
            result = result * 37 + consumer_ids.hashCode()
            result = result * 37 + (description?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // An empty list is left out of the text, and the ids pass through Wire's sanitize before
        // printing.
        if (consumer_ids.isNotEmpty()) result += """consumer_ids=${sanitize(consumer_ids)}"""
        if (description != null) result += """description=$description"""
        return result.joinToString(prefix = """ConsumerCloseRequest{""", separator = """, """,
            postfix = """}""")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ConsumerCloseRequest> =
                object : ProtoAdapter<ConsumerCloseRequest>(
                        FieldEncoding.LENGTH_DELIMITED, 
                        ConsumerCloseRequest::class, 
                        null,
                        PROTO_3,
                        null
                    ) {
                    override fun encodedSize(`value`: ConsumerCloseRequest): Int {
                        var size = value.unknownFields.size
                        // The repeated adapter counts one tag-1 record per id and nothing for an
                        // empty list; ids "a" and "bc" cost 3 + 4 = 7 bytes, each made of a key
                        // byte, a length byte and the characters.
                        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.consumer_ids)
                        if (value.description != null) size += SessionDescription2.ADAPTER.encodedSizeWithTag(2, value.description)
                        return size
                    }

                    override fun encode(writer: ProtoWriter, `value`: ConsumerCloseRequest) {
                        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.consumer_ids)
                        if (value.description != null) SessionDescription2.ADAPTER.encodeWithTag(writer, 2, value.description)
                        writer.writeBytes(value.unknownFields)
                    }

                    // Unknown bytes go first and the ids last because the reverse writer builds
                    // from the end; the output still reads ids, description, then unknown bytes.
                    override fun encode(writer: ReverseProtoWriter, `value`: ConsumerCloseRequest) {
                        writer.writeBytes(value.unknownFields)
                        if (value.description != null) SessionDescription2.ADAPTER.encodeWithTag(writer, 2, value.description)
                        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.consumer_ids)
                    }

                    override fun decode(reader: ProtoReader): ConsumerCloseRequest {
                        val consumer_ids = mutableListOf<String>()
                        var description: SessionDescription2? = null
                        val unknownFields = reader.forEachTag { tag ->
                            when (tag) {
                                // Each tag-1 occurrence appends one id, so wire order is kept and
                                // duplicates are not removed.
                                1 -> consumer_ids.add(ProtoAdapter.STRING.decode(reader))
                                2 -> description = SessionDescription2.ADAPTER.decode(reader)
                                else -> reader.readUnknownField(tag)
                            }
                        }
                        return ConsumerCloseRequest(
                            consumer_ids = consumer_ids,
                            description = description,
                            unknownFields = unknownFields
                        )
                    }

                    // The ids are kept unchanged; only the description is redacted, and the
                    // unknown bytes are dropped.
                    override fun redact(`value`: ConsumerCloseRequest): ConsumerCloseRequest = ConsumerCloseRequest(
                        consumer_ids = value.consumer_ids,
                        description = value.description?.let(SessionDescription2.ADAPTER::redact),
                        unknownFields = ByteString.EMPTY
                    )
                }
    }
}
