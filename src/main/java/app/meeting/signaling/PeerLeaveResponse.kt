/*
 * Answers a leave with one closed boolean at tag 1 of a proto3 message, built and read the same
 * way as the request type. The companion ADAPTER sizes, encodes, decodes and redacts it. A false
 * flag is omitted on the wire and restored by default when decoding. Unrecognised tags are carried
 * in unknownFields and take part in equality and hashing.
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

class PeerLeaveResponse(

  val closed: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerLeaveResponse, Nothing>(ADAPTER, unknownFields) {
  // Builders are not generated for this message.
  @Deprecated(message = "Builders are not available", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerLeaveResponse) return false
    // Two responses with equal closed flags still differ if their preserved unknown bytes differ.
    if (unknownFields != other.unknownFields) return false
    if (closed != other.closed) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // The hash mixes the unknown-field hash with closed's Boolean hash (1231 true, 1237 false)
      // and is stored in super.hashCode unless it comes out as 0.
      result = result * 37 + closed.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """closed=$closed"""
    return result.joinToString(prefix = "PeerLeaveResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<PeerLeaveResponse> = object :
        ProtoAdapter<PeerLeaveResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerLeaveResponse::class, 
      null,
      PROTO_3, 
      null
    ) {
      override fun encodedSize(`value`: PeerLeaveResponse): Int {
        var size = value.unknownFields.size
        // Example: closed true adds 2 bytes, a key and a value, and closed false adds none.
        if (value.closed != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.closed)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PeerLeaveResponse) {
        if (value.closed != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.closed)
        // Unknown bytes are appended after the known field, so a re-encoded message keeps the tags
        // it did not recognise.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: PeerLeaveResponse) {
        writer.writeBytes(value.unknownFields)
        // Under reverse writing, the order of these two calls is swapped so that the output still
        // puts tag 1 first.
        if (value.closed != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.closed)
      }

      override fun decode(reader: ProtoReader): PeerLeaveResponse {
        var closed: Boolean = false
        val unknownFields = reader.forEachTag { tag -> when (tag) {
          // The last tag 1 read decides the flag. An absent tag leaves it false.
          1 -> closed = ProtoAdapter.BOOL.decode(reader)
          else -> reader.readUnknownField(tag)
        } }
        return PeerLeaveResponse(
          closed = closed,
          unknownFields = unknownFields
        )
      }

      // Redaction keeps closed and clears only the unknown bytes.
      override fun redact(`value`: PeerLeaveResponse): PeerLeaveResponse = PeerLeaveResponse(
        closed = value.closed,
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
