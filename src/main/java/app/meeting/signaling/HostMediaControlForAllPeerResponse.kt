package app.meeting.signaling

import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize

/**
 * Response holding a status string. An empty status is not encoded and decodes back to "".
 */
class HostMediaControlForAllPeerResponse(
    @JvmField val status: String = "",
    unknownFields: ByteString = ByteString.EMPTY
) : Message<HostMediaControlForAllPeerResponse, Nothing>(
    ADAPTER, unknownFields
) {
    companion object {
        @JvmField
        val ADAPTER = object : ProtoAdapter<HostMediaControlForAllPeerResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            HostMediaControlForAllPeerResponse::class,
            null,
            Syntax.PROTO_3,
            null
        ) {
            // This must apply the same non-empty check as encode(ProtoWriter), or the size will differ from the
            // bytes written.
            override fun encodedSize(value: HostMediaControlForAllPeerResponse): Int {
                var size = value.unknownFields.size
                if (value.status != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.status)
                return size
            }

            override fun encode(writer: ProtoWriter, value: HostMediaControlForAllPeerResponse) {
                if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
                writer.writeBytes(value.unknownFields)
            }

            // The call on writer comes before status, the reverse of encode(ProtoWriter). Keep the mirror order when
            // adding fields.
            override fun encode(writer: ReverseProtoWriter, value: HostMediaControlForAllPeerResponse) {
                writer.writeBytes(value.unknownFields)
                if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
            }

            // The token from reader.beginMessage() is returned to reader.endMessageAndGetUnknownFields only after the loop has read every
            // tag.
            override fun decode(reader: ProtoReader): HostMediaControlForAllPeerResponse {
                var status: String = ""
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    // -1 marks the end of the message
                    if (tag == -1) break
                    when (tag) {
                        // A repeated tag 1 replaces the earlier status.
                        1 -> status = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                val unknownFields = reader.endMessageAndGetUnknownFields(token)
                return HostMediaControlForAllPeerResponse(
                    status = status,
                    unknownFields = unknownFields
                )
            }

            override fun redact(value: HostMediaControlForAllPeerResponse): HostMediaControlForAllPeerResponse = value
        }
    }
    override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is HostMediaControlForAllPeerResponse) return false
        if (unknownFields != other.unknownFields) return false
        if (status != other.status) return false
        return true
    }

    /**
     * The hash is cached in hashCode only when nonzero, so a result of 0 is computed again on each call.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + status.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val elements = mutableListOf<String>()
        // Status is always printed, even when empty, unlike the list fields elsewhere, which are
        // left out when empty.
        elements += """status=${sanitize(status)}"""
        return elements.joinToString(prefix = "HostMediaControlForAllPeerResponse{", separator = ", ", postfix = "}")
    }
}
