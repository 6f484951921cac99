/*
 * Wraps an optional Peer as field 1 of a single-field proto3 message, and its ADAPTER hands the
 * nested encoding and decoding to Peer.ADAPTER. A null peer is written as nothing and reads back
 * as null, rather than falling back to a default value as the scalar fields in this package do.
 * Unrecognized tags are kept in unknownFields and written after the peer, so they survive a round
 * trip.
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

class PeerInfoResponse(
    val peer: Peer? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerInfoResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists; calling this always throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PeerInfoResponse) return false
        if (unknownFields != other.unknownFields) return false
        return peer == other.peer
    }

    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // A null peer contributes 0 after the multiply by 37.
            result = result * 37 + (peer?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // An absent peer with no other content prints as PeerInfoResponse{}.
        if (peer != null) result += """peer=$peer"""
        return result.joinToString(prefix = "PeerInfoResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PeerInfoResponse> = object : ProtoAdapter<PeerInfoResponse>(
            FieldEncoding.LENGTH_DELIMITED, 
            PeerInfoResponse::class, 
            null,
            PROTO_3, 
            null
        ) {
            override fun redact(value: PeerInfoResponse): PeerInfoResponse = value

            override fun encodedSize(value: PeerInfoResponse): Int {
                var size = value.unknownFields.size
                // For a nested message the size includes the tag and the length prefix as well as
                // the Peer bytes that Peer.ADAPTER computes.
                if (value.peer != null) size += Peer.ADAPTER.encodedSizeWithTag(1, value.peer)
                return size
            }

            override fun encode(writer: ProtoWriter, value: PeerInfoResponse) {
                if (value.peer != null) Peer.ADAPTER.encodeWithTag(writer, 1, value.peer)
                writer.writeBytes(value.unknownFields)
            }

            // Unknown fields come first here because the reverse writer prepends, which leaves
            // them after the peer in the final bytes.
            override fun encode(writer: ReverseProtoWriter, value: PeerInfoResponse) {
                writer.writeBytes(value.unknownFields)
                if (value.peer != null) Peer.ADAPTER.encodeWithTag(writer, 1, value.peer)
            }

            override fun decode(reader: ProtoReader): PeerInfoResponse {
                var peer: Peer? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // A second tag 1 replaces the peer decoded earlier instead of merging with
                        // it.
                        1 -> peer = Peer.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return PeerInfoResponse(
                    peer = peer,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
