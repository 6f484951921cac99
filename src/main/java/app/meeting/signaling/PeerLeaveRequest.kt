/*
 * Carries a leave request whose single closeRoom boolean sits at tag 1 of a proto3 message, with
 * the companion ADAPTER handling size, encode, decode and redact. false is the default and is
 * never written, so a request with closeRoom false and no unknown fields encodes to zero bytes and
 * decodes back to an equal request. Unrecognised tags survive a round trip through unknownFields.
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

class PeerLeaveRequest(

  val closeRoom: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerLeaveRequest, Nothing>(ADAPTER, unknownFields) {
  // Builders are not generated for this message.
  @Deprecated(message = "Builders are not available", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerLeaveRequest) return false
    // Unknown bytes are compared first, so the same flag with different unrecognised tags makes
    // the requests unequal.
    if (unknownFields != other.unknownFields) return false
    if (closeRoom != other.closeRoom) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Boolean hashes are 1231 for true and 1237 for false, so with an unknown-field hash h the
      // cached value is h*37+1231 or h*37+1237.
      result = result * 37 + closeRoom.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """close_room=$closeRoom"""
    return result.joinToString(prefix = "PeerLeaveRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<PeerLeaveRequest> = object :
        ProtoAdapter<PeerLeaveRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerLeaveRequest::class, 
      null,
      PROTO_3, 
      null
    ) {
      override fun encodedSize(`value`: PeerLeaveRequest): Int {
        var size = value.unknownFields.size
        // A true flag costs two bytes: one varint key for tag 1 and one byte holding the value 1.
        if (value.closeRoom != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1,
            value.closeRoom)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PeerLeaveRequest) {
        if (value.closeRoom != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.closeRoom)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: PeerLeaveRequest) {
        writer.writeBytes(value.unknownFields)
        // Unknown bytes are written first because the reverse writer prepends, which leaves tag 1
        // ahead of them in the finished output.
        if (value.closeRoom != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.closeRoom)
      }

      override fun decode(reader: ProtoReader): PeerLeaveRequest {
        var closeRoom: Boolean = false
        val unknownFields = reader.forEachTag { tag -> when (tag) {
          // A repeated tag 1 overwrites the earlier value. Every tag other than 1 is copied into
          // the unknown-field bytes that forEachTag returns.
          1 -> closeRoom = ProtoAdapter.BOOL.decode(reader)
          else -> reader.readUnknownField(tag)
        } }
        return PeerLeaveRequest(
          closeRoom = closeRoom,
          unknownFields = unknownFields
        )
      }

      // Redaction keeps closeRoom and discards only the unknown bytes.
      override fun redact(`value`: PeerLeaveRequest): PeerLeaveRequest = PeerLeaveRequest(
        closeRoom = value.closeRoom,
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
