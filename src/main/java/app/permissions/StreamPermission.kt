/*
 * Holds two optional StreamPermissionType values, can_produce and can_consume, as a proto3 message
 * and converts it to and from bytes through the nested adapter exposed as ADAPTER. Each field is
 * written under tag 1 or 2 by StreamPermissionType.ADAPTER, and only when it is non-null. On
 * decode, a number the enum adapter does not recognize does not fail the whole message. It leaves
 * the field as it was and is stored among the unknown fields, so encode writes it out again.
 * Equality and hashing include those unknown fields.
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

public class StreamPermission(
  @field:JvmField
  public val can_produce: StreamPermissionType? = null,
  @field:JvmField
  public val can_consume: StreamPermissionType? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<StreamPermission, Nothing>(ADAPTER, unknownFields) {
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in proto2 syntax!")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StreamPermission) return false
    if (unknownFields != other.unknownFields) return false
    if (can_produce != other.can_produce) return false
    if (can_consume != other.can_consume) return false
    return true
  }

  /**
   * The hash is cached as in the other messages, and 0 means not yet computed.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + can_produce.hashCode()
      result = result * 37 + can_consume.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (can_produce != null) result += """can_produce=$can_produce"""
    if (can_consume != null) result += """can_consume=$can_consume"""
    return result.joinToString(prefix = "StreamPermission{", separator = ", ", postfix = "}")
  }

  public class StreamPermissionAdapter : ProtoAdapter<StreamPermission>(
    FieldEncoding.LENGTH_DELIMITED, 
    StreamPermission::class, 
    null, 
    PROTO_3, 
    null, 
    ""
  ) {
    override fun redact(value: StreamPermission): StreamPermission = value

    /**
     * The size and both encode methods must agree on tags and on skipping nulls, because a forward
     * writer takes a nested message's length prefix from this size.
     */
    public override fun encodedSize(`value`: StreamPermission): Int = value.unknownFields.size +
        StreamPermissionType.ADAPTER.encodedSizeWithTag(1, value.can_produce) +
        StreamPermissionType.ADAPTER.encodedSizeWithTag(2, value.can_consume)

    public override fun encode(writer: ProtoWriter, `value`: StreamPermission) {
      StreamPermissionType.ADAPTER.encodeWithTag(writer, 1, value.can_produce)
      StreamPermissionType.ADAPTER.encodeWithTag(writer, 2, value.can_consume)
      writer.writeBytes(value.unknownFields)
    }

    /**
     * Fields are written last to first so that the reverse writer's output matches the forward
     * order: tag 1, tag 2, then unknown fields.
     */
    public override fun encode(writer: ReverseProtoWriter, `value`: StreamPermission) {
      writer.writeBytes(value.unknownFields)
      StreamPermissionType.ADAPTER.encodeWithTag(writer, 2, value.can_consume)
      StreamPermissionType.ADAPTER.encodeWithTag(writer, 1, value.can_produce)
    }

    public override fun decode(reader: ProtoReader): StreamPermission {
      var can_produce: StreamPermissionType? = null
      var can_consume: StreamPermissionType? = null
      // Unrecognized enum values are kept as unknown varint fields.
      val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          // An unrecognized number is caught before the assignment and recorded under the same tag
          // as a varint. For example, 7 in tag 1 becomes unknown field 1 = 7, and can_produce
          // keeps any earlier value, or null if none came before.
          1 -> try {
            can_produce = StreamPermissionType.ADAPTER.decode(reader)
          } catch (e: com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException) {
            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
          }
          2 -> try {
            can_consume = StreamPermissionType.ADAPTER.decode(reader)
          } catch (e: com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException) {
            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
          }
          else -> reader.readUnknownField(tag)
        }
      }
      // The unknown fields returned by forEachTag hold both undeclared tags and any enum numbers
      // caught above.
      return StreamPermission(
        can_produce = can_produce,
        can_consume = can_consume,
        unknownFields = unknownFields
      )
    }
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<StreamPermission> = StreamPermissionAdapter()
  }
}
