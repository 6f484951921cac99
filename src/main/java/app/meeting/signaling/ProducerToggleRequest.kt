package app.meeting.signaling

import com.squareup.wire.internal.sanitize
import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

/**
 * Message with field 1 (producer id) and field 2 (pause). The constructor defaults equal the
 * decoder's starting values, so an input with neither field decodes to "" and false.
 */
class ProducerToggleRequest(
    producer_id: String = "",
    pause: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProducerToggleRequest, Nothing>(
    ADAPTER,
    unknownFields
) {
    @JvmField
    val producerId: String = producer_id

    @JvmField
    val pause: Boolean = pause

    override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProducerToggleRequest) return false
        if (unknownFields != other.unknownFields) return false
        return producerId == other.producerId && pause == other.pause
    }

    /**
     * The hash is cached in super.hashCode, and 0 means "not computed yet", so a message that hashes to 0
     * is recomputed on every call. Example: with unknown-field hash u, producerId "" (hash 0) and
     * pause false (hash 1237), the result is (u*37 + 0)*37 + 1237 = 1369u + 1237, with Int
     * overflow wrapping.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + producerId.hashCode()
            result = result * 37 + pause.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """producer_id=${sanitize(producerId)}"""
        result += """pause=$pause"""
        return result.joinToString(prefix = "ProducerToggleRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ProducerToggleRequest> = object : ProtoAdapter<ProducerToggleRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            ProducerToggleRequest::class,
            null,
            Syntax.PROTO_3,
            null
        ) {
            // Keep encodedSize and both encode methods skipping exactly the same default values (empty string, false).
            // Otherwise the computed size and the bytes written disagree.
            override fun encodedSize(value: ProducerToggleRequest): Int {
                var size = value.unknownFields.size
                if (value.producerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.producerId)
                if (value.pause != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.pause)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ProducerToggleRequest) {
                if (value.producerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producerId)
                if (value.pause != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.pause)
                writer.writeBytes(value.unknownFields)
            }

            // This writes unknownFields first and then the fields in the reverse of encode(ProtoWriter)'s order. Keep it
            // mirrored when adding fields.
            override fun encode(writer: ReverseProtoWriter, value: ProducerToggleRequest) {
                writer.writeBytes(value.unknownFields)
                if (value.pause != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.pause)
                if (value.producerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producerId)
            }

            override fun decode(reader: ProtoReader): ProducerToggleRequest {
                var producerId: String = ""
                var pause: Boolean = false
                // The token must be taken before the loop, so that reader.endMessageAndGetUnknownFields(token) can gather
                // every tag passed to reader.readUnknownField.
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    // -1 marks the end of the message
                    if (tag == -1) break
                    when (tag) {
                        // If a tag repeats, the last occurrence wins.
                        1 -> producerId = ProtoAdapter.STRING.decode(reader)
                        2 -> pause = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                val unknownFields = reader.endMessageAndGetUnknownFields(token)
                return ProducerToggleRequest(
                    producer_id = producerId,
                    pause = pause,
                    unknownFields = unknownFields
                )
            }

            override fun redact(value: ProducerToggleRequest): ProducerToggleRequest = value
        }
    }
}
