/*
 * Wraps a list of strings, field 1, in a proto3 message that Wire can serialize. Values are built
 * only through the constructor and the companion ADAPTER, since there is no builder. Decoding
 * gathers the tag 1 strings and keeps any other tags as raw bytes, and encoding writes the strings
 * and then those raw bytes back out.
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

class LeaveStageRequest(
  user_ids: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : Message<LeaveStageRequest, Nothing>(ADAPTER, unknownFields) {
  val user_ids: List<String> = immutableCopyOf("user_ids", user_ids)

  // No builder exists for this message.
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is LeaveStageRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (user_ids != other.user_ids) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash stored in the base class is reused and recomputed only while it holds 0. Parts are
    // mixed as result*37 plus the next part, for example 4*37+1 = 149.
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
    return result.joinToString(prefix = "LeaveStageRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<LeaveStageRequest> = object : ProtoAdapter<LeaveStageRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      LeaveStageRequest::class, 
      null, 
      Syntax.PROTO_3, 
      null
    ) {
      override fun encodedSize(value: LeaveStageRequest): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.user_ids)
        return size
      }

      override fun encode(writer: ProtoWriter, value: LeaveStageRequest) {
        // Forward encoding writes each list entry as a tag 1 field in list order, followed by the
        // unknown bytes unchanged.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.user_ids)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: LeaveStageRequest) {
        // The reverse writer prepends, so writing the unknown bytes first places them last in the
        // finished output.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.user_ids)
      }

      override fun decode(reader: ProtoReader): LeaveStageRequest {
        var user_ids = mutableListOf<String>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // One string is appended per tag 1 field. Other tags are read into the unknown-field
            // bytes instead of causing a failure.
            1 -> user_ids.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return LeaveStageRequest(
          user_ids = user_ids,
          unknownFields = unknownFields
        )
      }

      // Redaction drops the unknown bytes and passes user_ids through untouched.
      override fun redact(value: LeaveStageRequest): LeaveStageRequest = LeaveStageRequest(
        user_ids = value.user_ids,
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
