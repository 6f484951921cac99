/*
 * Holds three optional booleans as a proto3 message and converts it to and from bytes through the
 * nested adapter, reached via the companion ADAPTER. Each field is nullable, so an unset flag
 * (null) stays distinct from an explicit false. The adapter writes only non-null values under tags
 * 1, 2 and 3, and a missing tag decodes back to null. Tags the adapter does not declare are
 * gathered while decoding and written back after the known fields, so a message passes through
 * unchanged.
 */
package app.permissions

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString

public class PublicChatPermission(
  @field:JvmField
  public val can_send: Boolean? = null,
  @field:JvmField
  public val text: Boolean? = null,
  @field:JvmField
  public val files: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<PublicChatPermission, Nothing>(ADAPTER, unknownFields) {
  /**
   * No builder exists for these proto3 messages, so a changed copy is made by calling the
   * constructor.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in proto2 syntax!")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PublicChatPermission) return false
    if (unknownFields != other.unknownFields) return false
    if (can_send != other.can_send) return false
    if (text != other.text) return false
    if (files != other.files) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in the base class field, with 0 meaning not yet computed, so a message
    // whose real hash is 0 is recomputed on each call. Unknown fields take part in the hash, as
    // they do in equals.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + can_send.hashCode()
      result = result * 37 + text.hashCode()
      result = result * 37 + files.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are left out, so an empty message prints as PublicChatPermission{}.
    if (can_send != null) result += """can_send=$can_send"""
    if (text != null) result += """text=$text"""
    if (files != null) result += """files=$files"""
    return result.joinToString(prefix = "PublicChatPermission{", separator = ", ", postfix = "}")
  }

  public class PublicChatPermissionAdapter : ProtoAdapter<PublicChatPermission>(
    FieldEncoding.LENGTH_DELIMITED, 
    PublicChatPermission::class, 
    null, 
    PROTO_3, 
    null, 
    ""
  ) {
    override fun redact(value: PublicChatPermission): PublicChatPermission = value

    /**
     * encodedSizeWithTag counts 0 for a null value, which keeps this in step with encode. For
     * example, only can_send = true gives 1 tag byte plus 1 value byte, which is 2 bytes plus
     * unknownFields.size.
     */
    public override fun encodedSize(`value`: PublicChatPermission): Int = value.unknownFields.size +
        BOOL.encodedSizeWithTag(1, value.can_send) + BOOL.encodedSizeWithTag(2, value.text) +
        BOOL.encodedSizeWithTag(3, value.files)

    public override fun encode(writer: ProtoWriter, `value`: PublicChatPermission) {
      BOOL.encodeWithTag(writer, 1, value.can_send)
      BOOL.encodeWithTag(writer, 2, value.text)
      BOOL.encodeWithTag(writer, 3, value.files)
      writer.writeBytes(value.unknownFields)
    }

    /**
     * A reverse writer fills its buffer from the end, so fields go in last to first to give the
     * same byte order as the forward encode.
     */
    public override fun encode(writer: ReverseProtoWriter, `value`: PublicChatPermission) {
      writer.writeBytes(value.unknownFields)
      BOOL.encodeWithTag(writer, 3, value.files)
      BOOL.encodeWithTag(writer, 2, value.text)
      BOOL.encodeWithTag(writer, 1, value.can_send)
    }

    public override fun decode(reader: ProtoReader): PublicChatPermission {
      var can_send: Boolean? = null
      var text: Boolean? = null
      var files: Boolean? = null
      val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          // If a tag repeats, the later value overwrites the earlier one.
          1 -> can_send = BOOL.decode(reader)
          2 -> text = BOOL.decode(reader)
          3 -> files = BOOL.decode(reader)
          else -> reader.readUnknownField(tag)
        }
      }
      return PublicChatPermission(
        can_send = can_send,
        text = text,
        files = files,
        unknownFields = unknownFields
      )
    }
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PublicChatPermission> = PublicChatPermissionAdapter()
  }
}
