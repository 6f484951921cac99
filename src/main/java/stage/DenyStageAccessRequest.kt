/*
 * Models a proto3 message whose only field is a repeated string list, user_ids at tag 1, and moves
 * it to and from wire bytes with Wire. The companion ADAPTER handles sizing, both encode
 * directions, decoding and redaction. The class stores the list together with the bytes of any
 * tags it does not recognize, and writes those bytes back after the known field.
 */
package stage

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

class DenyStageAccessRequest(
  user_ids: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : Message<DenyStageAccessRequest, Nothing>(ADAPTER, unknownFields) {
  val user_ids: List<String> = immutableCopyOf("user_ids", user_ids)

  // No builder exists for this message.
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DenyStageAccessRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (user_ids != other.user_ids) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the base class, and zero means not yet computed, so a hash that really
    // comes out as zero is recomputed on each call. Example: an unknown-field hash of 2 and a list
    // hash of 5 give 2*37+5 = 79.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + user_ids.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (user_ids.isNotEmpty()) result += """user_ids=${sanitize(user_ids)}"""
    return result.joinToString(prefix = "DenyStageAccessRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DenyStageAccessRequest> = object : ProtoAdapter<DenyStageAccessRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      DenyStageAccessRequest::class, 
      null, 
      Syntax.PROTO_3, 
      null
    ) {
      override fun encodedSize(value: DenyStageAccessRequest): Int {
        var size = value.unknownFields.size
        // Each string is written as its own tag 1 entry. For ["ab"] that is a tag byte, a length
        // byte and two data bytes, 4 in all, and an empty list adds 0.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.user_ids)
        return size
      }

      override fun encode(writer: ProtoWriter, value: DenyStageAccessRequest) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.user_ids)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer builds its output back to front, so the unknown bytes are written first
      // and end up after the tagged field.
      override fun encode(writer: ReverseProtoWriter, value: DenyStageAccessRequest) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.user_ids)
      }

      override fun decode(reader: ProtoReader): DenyStageAccessRequest {
        var user_ids = mutableListOf<String>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag 1 occurrence is appended in arrival order, and duplicates are kept.
            1 -> user_ids.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return DenyStageAccessRequest(
          user_ids = user_ids,
          unknownFields = unknownFields
        )
      }

      override fun redact(value: DenyStageAccessRequest): DenyStageAccessRequest = DenyStageAccessRequest(
        user_ids = value.user_ids,
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
