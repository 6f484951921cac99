/*
 * Carries a repeated string list, user_ids at tag 1, as a proto3 message that is encoded and
 * decoded with Wire. The class holds the list and any unrecognized wire bytes. The companion
 * ADAPTER converts between these and the byte form, writing the known data before the preserved
 * unknown bytes.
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

class GrantStageAccessRequest(
  user_ids: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : Message<GrantStageAccessRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * The constructor argument passes through immutableCopyOf, and equals, hashCode, toString and
   * the adapter all read this property rather than the argument.
   */
  val user_ids: List<String> = immutableCopyOf("user_ids", user_ids)

  // No builder exists for this message.
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GrantStageAccessRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (user_ids != other.user_ids) return false
    return true
  }

  override fun hashCode(): Int {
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
    // The field is left out when the list is empty, which gives GrantStageAccessRequest{}.
    // Otherwise the list goes through sanitize before it is printed.
    if (user_ids.isNotEmpty()) result += """user_ids=${sanitize(user_ids)}"""
    return result.joinToString(prefix = "GrantStageAccessRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<GrantStageAccessRequest> = object :
        ProtoAdapter<GrantStageAccessRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      GrantStageAccessRequest::class, 
      null, 
      Syntax.PROTO_3, 
      null
    ) {
      override fun encodedSize(value: GrantStageAccessRequest): Int {
        var size = value.unknownFields.size
        // The size is the sum over entries. Two strings of 1 and 3 bytes take (1+1+1)+(1+1+3) = 8
        // bytes.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.user_ids)
        return size
      }

      override fun encode(writer: ProtoWriter, value: GrantStageAccessRequest) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.user_ids)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: GrantStageAccessRequest) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.user_ids)
      }

      override fun decode(reader: ProtoReader): GrantStageAccessRequest {
        var user_ids = mutableListOf<String>()
        // forEachTag runs the block for every field until the message ends. It returns the bytes
        // gathered by readUnknownField, which become unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> user_ids.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GrantStageAccessRequest(
          user_ids = user_ids,
          unknownFields = unknownFields
        )
      }

      // Redaction keeps user_ids as they are and drops only the unknown bytes.
      override fun redact(value: GrantStageAccessRequest): GrantStageAccessRequest = GrantStageAccessRequest(
        user_ids = value.user_ids,
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
