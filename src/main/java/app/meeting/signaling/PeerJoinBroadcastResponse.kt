/*
 * Wraps one optional nested RoomParticipants message and converts it to and from protobuf bytes
 * via ADAPTER, handing the nested part to RoomParticipants.ADAPTER at tag 1. A null participant is
 * left out of the encoding and comes back as null after decoding. Tags other than 1 are kept as
 * raw unknown bytes and written back unchanged on encode. Equality, hashing and redaction all take
 * the nested message into account.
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

/**
 * A new peer joined the room.
 */
public class PeerJoinBroadcastResponse(
  public val participant: RoomParticipants? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerJoinBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerJoinBroadcastResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (participant != other.participant) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null participant contributes 0, so in that case the hash is unknownFields.hashCode() *
      // 37.
      result = result * 37 + (participant?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // A null participant prints as PeerJoinBroadcastResponse{} with nothing between the braces.
    if (participant != null) result += """participant=$participant"""
    return result.joinToString(prefix = "PeerJoinBroadcastResponse{", separator = ", ", postfix =
        "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PeerJoinBroadcastResponse> = object :
        ProtoAdapter<PeerJoinBroadcastResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerJoinBroadcastResponse::class, 
      null, 
      PROTO_3, 
      null
    ) {
      override fun encodedSize(value: PeerJoinBroadcastResponse): Int {
        var size = value.unknownFields.size
        // The nested size already includes its key and length prefix, because encodedSizeWithTag
        // wraps the nested body for tag 1.
        if (value.participant != null) size +=
            RoomParticipants.ADAPTER.encodedSizeWithTag(1, value.participant)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PeerJoinBroadcastResponse) {
        if (value.participant != null) RoomParticipants.ADAPTER.encodeWithTag(writer, 1,
            value.participant)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: PeerJoinBroadcastResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.participant != null) RoomParticipants.ADAPTER.encodeWithTag(writer, 1,
            value.participant)
      }

      override fun decode(reader: ProtoReader): PeerJoinBroadcastResponse {
        var participant: RoomParticipants? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, the last occurrence replaces the earlier one rather
            // than being merged into it.
            1 -> participant = RoomParticipants.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerJoinBroadcastResponse(
          participant = participant,
          unknownFields = unknownFields
        )
      }

      override fun redact(value: PeerJoinBroadcastResponse): PeerJoinBroadcastResponse =
          PeerJoinBroadcastResponse(
        participant = value.participant?.let(RoomParticipants.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
