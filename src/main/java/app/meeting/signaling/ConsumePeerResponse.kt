/*
 * Holds the reply to a consume request as an immutable Wire proto3 message: a success flag, a
 * ProducerIdToConsumerMap and a SessionDescription2, plus raw bytes for any tags the class does
 * not know. The companion ADAPTER is the path to and from bytes. encodedSize and both encode
 * overloads must write the same fields under the same tags. decode rebuilds an instance from tags
 * 1 to 3 and keeps everything else in unknownFields, and redact strips those bytes while redacting
 * the nested messages. equals and hashCode include unknownFields, so responses that differ only in
 * unrecognised bytes are not equal.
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
import rtc.messages.ProducerIdToConsumerMap
import rtc.messages.SessionDescription2

class ConsumePeerResponse(
    @JvmField val status: Boolean = false,
    @JvmField val consumer_ids_map: ProducerIdToConsumerMap? = null,
    @JvmField val description: SessionDescription2? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<ConsumePeerResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * The builder type is Nothing, so calling newBuilder fails with AssertionError; make changed
     * instances through the constructor instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ConsumePeerResponse) return false
        return unknownFields == other.unknownFields
                && status == other.status
                && consumer_ids_map == other.consumer_ids_map
                && description == other.description
    }

    override fun hashCode(): Int {
        // The base class caches the hash in super.hashCode, with 0 meaning not yet computed, so a
        // hash that really comes out as 0 is recomputed on every call; fields fold in with
        // multiplier 37, and null nested messages count as 0.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + status.hashCode()
            result = result * 37 + (consumer_ids_map?.hashCode() ?: 0)
            result = result * 37 + (description?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // status is printed even when false, so a default instance prints as
        // ConsumePeerResponse{status=false}.
        result += """status=$status"""
        if (consumer_ids_map != null) result += """consumer_ids_map=$consumer_ids_map"""
        if (description != null) result += """description=$description"""
        return result.joinToString(prefix = """ConsumePeerResponse{""", separator = """, """,
            postfix = """}""")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ConsumePeerResponse> =
                object : ProtoAdapter<ConsumePeerResponse>(
                        FieldEncoding.LENGTH_DELIMITED, 
                        ConsumePeerResponse::class, 
                        null,
                        PROTO_3,
                        null
                    ) {
                    override fun encodedSize(`value`: ConsumePeerResponse): Int {
                        var size = value.unknownFields.size
                        // Proto3 leaves default values off the wire, so a false status adds
                        // nothing, while true costs 2 bytes: one key byte for tag 1 and one varint
                        // byte.
                        if (value.status != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.status)
                        if (value.consumer_ids_map != null) size += ProducerIdToConsumerMap.ADAPTER.encodedSizeWithTag(2, value.consumer_ids_map)
                        // Field 3 goes to the adapter without the null check used for field 2, so
                        // a null description is sized by the adapter's own null handling; both
                        // encode overloads pass it the same way, which keeps size and output in
                        // step.
                        size += SessionDescription2.ADAPTER.encodedSizeWithTag(3, value.description)
                        return size
                    }

                    override fun encode(writer: ProtoWriter, `value`: ConsumePeerResponse) {
                        if (value.status != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.status)
                        if (value.consumer_ids_map != null) ProducerIdToConsumerMap.ADAPTER.encodeWithTag(writer, 2, value.consumer_ids_map)
                        SessionDescription2.ADAPTER.encodeWithTag(writer, 3, value.description)
                        writer.writeBytes(value.unknownFields)
                    }

                    // ReverseProtoWriter fills its buffer from the end backwards, so the calls run
                    // in reverse tag order with unknown bytes first, and the result reads forward
                    // as tags 1, 2, 3 and then the unknown bytes.
                    override fun encode(writer: ReverseProtoWriter, `value`: ConsumePeerResponse) {
                        writer.writeBytes(value.unknownFields)
                        SessionDescription2.ADAPTER.encodeWithTag(writer, 3, value.description)
                        if (value.consumer_ids_map != null) ProducerIdToConsumerMap.ADAPTER.encodeWithTag(writer, 2, value.consumer_ids_map)
                        if (value.status != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.status)
                    }

                    override fun decode(reader: ProtoReader): ConsumePeerResponse {
                        var status: Boolean = false
                        var consumer_ids_map: ProducerIdToConsumerMap? = null
                        var description: SessionDescription2? = null
                        // forEachTag returns the bytes gathered by readUnknownField; a repeated
                        // tag simply overwrites the earlier value, and an absent tag leaves its
                        // default.
                        val unknownFields = reader.forEachTag { tag ->
                            when (tag) {
                                1 -> status = ProtoAdapter.BOOL.decode(reader)
                                2 -> consumer_ids_map = ProducerIdToConsumerMap.ADAPTER.decode(reader)
                                3 -> description = SessionDescription2.ADAPTER.decode(reader)
                                else -> reader.readUnknownField(tag)
                            }
                        }
                        return ConsumePeerResponse(
                            status = status,
                            consumer_ids_map = consumer_ids_map,
                            description = description,
                            unknownFields = unknownFields
                        )
                    }

                    // status is copied unchanged, the nested messages go through their own
                    // adapters' redact, and unknownFields are dropped.
                    override fun redact(`value`: ConsumePeerResponse): ConsumePeerResponse = ConsumePeerResponse(
                        status = value.status,
                        consumer_ids_map = value.consumer_ids_map?.let(ProducerIdToConsumerMap.ADAPTER::redact),
                        description = value.description?.let(SessionDescription2.ADAPTER::redact),
                        unknownFields = ByteString.EMPTY
                    )
                }
    }
}
