/*
 * Carries a list of Peer messages under tag 1 as an immutable proto3 message with its own ADAPTER.
 * decode appends one Peer for each tag-1 record and keeps other tags in unknownFields. The size
 * method and both encode methods pass the whole list to Peer.ADAPTER.asRepeated() and then account
 * for unknownFields. equals and the cached hashCode include unknownFields as well as the list.
 */
package app.room

import com.squareup.wire.internal.immutableCopyOf
import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

class RoomPeersInfoResponse(
  peers: List<Peer>,
  unknownFields: ByteString,
) : Message<RoomPeersInfoResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * The incoming list, including decode's mutable one, is passed through immutableCopyOf rather
   * than stored as given.
   */
  @field:JvmField
  val peers: List<Peer> = immutableCopyOf("peers", peers)

  constructor() : this(peers = emptyList(), unknownFields = ByteString.EMPTY)

  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RoomPeersInfoResponse) return false
    if (unknownFields != other.unknownFields) return false
    // Lists compare element by element in order, so the same peers reordered are not equal.
    if (peers != other.peers) return false
    return true
  }

  /**
   * Example: with unknownFields hashing to h and no peers, the result is h*37 + 1, because an empty List
   * hashes to 1.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result != 0) return result
    result = unknownFields.hashCode()
    result = result * 37 + peers.hashCode()
    hashCode = result
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list leaves the body empty, giving RoomPeersInfoResponse{}.
    if (peers.isNotEmpty()) result += """peers=$peers"""
    return result.joinToString(prefix = "RoomPeersInfoResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RoomPeersInfoResponse> = object :
        ProtoAdapter<RoomPeersInfoResponse>(FieldEncoding.LENGTH_DELIMITED, RoomPeersInfoResponse::class, null, Syntax.PROTO_3, null) {
      // Unlike the scalar fields elsewhere, peers goes through Peer.ADAPTER.asRepeated() with no emptiness
      // guard.
      override fun encodedSize(`value`: RoomPeersInfoResponse): Int {
        var size = value.unknownFields.size
        size += Peer.ADAPTER.asRepeated().encodedSizeWithTag(1, value.peers)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: RoomPeersInfoResponse) {
        Peer.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.peers)
        // unknownFields is written after every peer; the reverse encoder below calls it first so
        // that it also ends up last.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: RoomPeersInfoResponse) {
        writer.writeBytes(value.unknownFields)
        Peer.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.peers)
      }

      override fun decode(reader: ProtoReader): RoomPeersInfoResponse {
        // Peers are added in the order their tag-1 records arrive, and an absent tag 1 leaves the
        // list empty.
        val peers = mutableListOf<Peer>()
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> peers.add(Peer.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        // Pairs with beginMessage above; the token ties this call to that message.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return RoomPeersInfoResponse(
          peers = peers,
          unknownFields = unknownFields
        )
      }

      // Returns the value unchanged; no peer is redacted.
      override fun redact(value: RoomPeersInfoResponse): RoomPeersInfoResponse = value
    }
  }
}
