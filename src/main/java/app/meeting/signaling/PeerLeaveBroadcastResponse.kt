/*
 * Holds the id of a participant who left, as a proto3 message with one string field at tag 1, and
 * converts it to and from protobuf bytes through the companion ADAPTER. Decoding starts from the
 * empty-string default and overwrites it for each tag read. Encoding and sizing skip the field
 * when it is empty. Bytes under unrecognised tags are kept in unknownFields, written back after
 * the known field, and count toward equality and hashing.
 */
package app.meeting.signaling

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

class PeerLeaveBroadcastResponse(

  val participantId: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerLeaveBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  // Builders are not generated for this message.
  @Deprecated(message = "Builders are not available", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerLeaveBroadcastResponse) return false
    // Unknown bytes are part of equality, so two messages with the same participantId but
    // different unrecognised tags are not equal.
    if (unknownFields != other.unknownFields) return false
    if (participantId != other.participantId) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode caches the result, with 0 meaning not yet computed, so a hash that really is
    // 0 is recomputed on every call.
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
    // The id goes through sanitize so that commas or braces inside it stay distinguishable from
    // the list format around it.
    result += """participant_id=${sanitize(participantId)}"""
    return result.joinToString(prefix = "PeerLeaveBroadcastResponse{", separator = ", ", postfix =
        "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<PeerLeaveBroadcastResponse> = object :
        ProtoAdapter<PeerLeaveBroadcastResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerLeaveBroadcastResponse::class, 
      null,
      PROTO_3, 
      null
    ) {
      override fun encodedSize(`value`: PeerLeaveBroadcastResponse): Int {
        var size = value.unknownFields.size
        // Example: an id of "p7" costs one key byte, one length byte and two data bytes, 4 in all,
        // while the empty string costs nothing, matching what encode writes.
        if (value.participantId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.participantId)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PeerLeaveBroadcastResponse) {
        if (value.participantId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participantId)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: PeerLeaveBroadcastResponse) {
        // The reverse writer fills its buffer from the end, so writing unknown fields first places
        // them after tag 1 in the output, the same order the forward encode gives.
        writer.writeBytes(value.unknownFields)
        if (value.participantId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participantId)
      }

      override fun decode(reader: ProtoReader): PeerLeaveBroadcastResponse {
        var participantId: String = ""
        val unknownFields = reader.forEachTag { tag -> when (tag) {
          // If tag 1 appears more than once, the last value wins. An absent tag leaves the
          // empty-string default.
          1 -> participantId = ProtoAdapter.STRING.decode(reader)
          else -> reader.readUnknownField(tag)
        } }
        return PeerLeaveBroadcastResponse(
          participantId = participantId,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped. participantId is copied unchanged.
      override fun redact(`value`: PeerLeaveBroadcastResponse): PeerLeaveBroadcastResponse =
          PeerLeaveBroadcastResponse(
        participantId = value.participantId,
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
