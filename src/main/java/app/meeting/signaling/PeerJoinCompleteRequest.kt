/*
 * Carries no fields of its own, so its whole wire form is whatever unknown bytes it was decoded
 * from. ADAPTER reads every tag as unknown and writes those bytes back unchanged, so a sender's
 * extra fields survive a decode and re-encode. A freshly built instance encodes to zero bytes.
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

public class PeerJoinCompleteRequest(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerJoinCompleteRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerJoinCompleteRequest) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * Unlike the other messages this hash is not cached; it agrees with equals, which compares only
   * the unknown bytes.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The list is never filled, so this always yields PeerJoinCompleteRequest{}.
    return result.joinToString(prefix = "PeerJoinCompleteRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PeerJoinCompleteRequest> = object :
        ProtoAdapter<PeerJoinCompleteRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerJoinCompleteRequest::class, 
      null, 
      PROTO_3, 
      null
    ) {
      override fun encodedSize(value: PeerJoinCompleteRequest): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: PeerJoinCompleteRequest) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: PeerJoinCompleteRequest) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): PeerJoinCompleteRequest {
        // forEachTag hands each tag to readUnknownField and returns the collected bytes.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return PeerJoinCompleteRequest(
          unknownFields = unknownFields
        )
      }

      // Redaction drops the unknown bytes, leaving an empty message.
      override fun redact(value: PeerJoinCompleteRequest): PeerJoinCompleteRequest =
          PeerJoinCompleteRequest(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
