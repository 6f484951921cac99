/*
 * Carries one participant id as a proto3 message and converts it to and from bytes through its
 * companion ADAPTER. decode scans the tags, keeps the last field-1 string and sends every other
 * tag to the unknown-field buffer, and the constructor stores both. encodedSize and the encode
 * methods write field 1 only when it is non-empty, together with the retained unknown bytes.
 * Equality and hashing include those unknown bytes.
 */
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
 * Both parameters have defaults, so the no-argument form equals what decode produces from zero
 * bytes.
 */
class GlobalPeerPinningBroadcastResponse(
    participant_id: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<GlobalPeerPinningBroadcastResponse, Nothing>(
    ADAPTER,
    unknownFields
) {
    @JvmField
    val participantId: String = participant_id

    /**
     * Always throws. Create a new instance through the constructor to change the id.
     */
    override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is GlobalPeerPinningBroadcastResponse) return false
        // Two messages with the same participantId but different retained unknown bytes compare
        // unequal.
        if (unknownFields != other.unknownFields) return false
        return participantId == other.participantId
    }

    /**
     * The hash is cached in super.hashCode, and 0 marks it as not computed. Example: with unknown-field
     * hash u and participantId "" (hash 0), the result is u*37, so u = 0 yields 0 and is
     * recomputed on every call.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + participantId.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // The id is printed even when empty, although encoding omits an empty id.
        result += """participant_id=${sanitize(participantId)}"""
        return result.joinToString(prefix = "GlobalPeerPinningBroadcastResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<GlobalPeerPinningBroadcastResponse> = object : ProtoAdapter<GlobalPeerPinningBroadcastResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            GlobalPeerPinningBroadcastResponse::class,
            null,
            Syntax.PROTO_3,
            null
        ) {
            // Example: participantId "p1" costs 4 bytes (key byte 10 from field 1 with the
            // length-delimited wire type, one length byte, two characters). An empty id costs 0,
            // so a message with no unknown fields encodes to zero bytes.
            override fun encodedSize(value: GlobalPeerPinningBroadcastResponse): Int {
                var size = value.unknownFields.size
                if (value.participantId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.participantId)
                return size
            }

            override fun encode(writer: ProtoWriter, value: GlobalPeerPinningBroadcastResponse) {
                if (value.participantId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participantId)
                writer.writeBytes(value.unknownFields)
            }

            // This writes unknownFields before field 1, the reverse of encode(ProtoWriter). Keep it mirrored if fields are
            // added.
            override fun encode(writer: ReverseProtoWriter, value: GlobalPeerPinningBroadcastResponse) {
                writer.writeBytes(value.unknownFields)
                if (value.participantId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participantId)
            }

            override fun decode(reader: ProtoReader): GlobalPeerPinningBroadcastResponse {
                var participantId: String = ""
                // The token comes before the loop so that reader.endMessageAndGetUnknownFields(token) covers every tag skipped
                // inside it.
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    // -1 marks the end of the message
                    if (tag == -1) break
                    when (tag) {
                        // A repeated tag 1 overwrites the earlier value, so the last one read
                        // wins.
                        1 -> participantId = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                val unknownFields = reader.endMessageAndGetUnknownFields(token)
                return GlobalPeerPinningBroadcastResponse(
                    participant_id = participantId,
                    unknownFields = unknownFields
                )
            }

            // Returns the message as is, so redaction changes nothing here.
            override fun redact(value: GlobalPeerPinningBroadcastResponse): GlobalPeerPinningBroadcastResponse = value
        }
    }
}
