/*
 * Holds an ordered list of peer ids as repeated string field 1 of a proto3 Wire message. Its
 * ADAPTER writes one tag 1 record per id and collects them back in the same order on decode. The
 * constructor argument passes through internalImmutableCopyOf before it is exposed as peerIds, and
 * equality, hashing, toString and encoding all read that property. Unknown tags are kept and
 * written after the ids.
 */
package app.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString
import util.internalImmutableCopyOf

class RemoveParticipantsRequest(
    peerIds: List<String> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<RemoveParticipantsRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists; this always throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    val peerIds: List<String> = internalImmutableCopyOf("peer_ids", peerIds)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RemoveParticipantsRequest) return false
        if (unknownFields != other.unknownFields) return false
        // List equality is ordered and counts duplicates, so [a, b] and [b, a] are different
        // requests.
        return peerIds == other.peerIds
    }

    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + peerIds.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // An empty list prints as RemoveParticipantsRequest{}.
        if (peerIds.isNotEmpty()) result += """peer_ids=$peerIds"""
        return result.joinToString(prefix = "RemoveParticipantsRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<RemoveParticipantsRequest> = object : ProtoAdapter<RemoveParticipantsRequest>(
            FieldEncoding.LENGTH_DELIMITED, 
            RemoveParticipantsRequest::class, 
            null,
            PROTO_3, 
            null
        ) {
            override fun redact(value: RemoveParticipantsRequest): RemoveParticipantsRequest = value

            override fun encodedSize(value: RemoveParticipantsRequest): Int {
                var size = value.unknownFields.size
                // Repeated strings are never packed, so each id is sized as its own tag plus a
                // length-prefixed value, and an empty list adds 0.
                size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.peerIds)
                return size
            }

            override fun encode(writer: ProtoWriter, value: RemoveParticipantsRequest) {
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.peerIds)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: RemoveParticipantsRequest) {
                writer.writeBytes(value.unknownFields)
                // Unknown fields come first here because the reverse writer prepends, which puts
                // them after the ids in the output.
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.peerIds)
            }

            override fun decode(reader: ProtoReader): RemoveParticipantsRequest {
                // Each tag 1 record appends one id, so the ids keep their wire order and
                // duplicates are kept: records a, b, a decode to [a, b, a].
                val peerIds = mutableListOf<String>()
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> peerIds.add(ProtoAdapter.STRING.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                return RemoveParticipantsRequest(
                    peerIds = peerIds,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
