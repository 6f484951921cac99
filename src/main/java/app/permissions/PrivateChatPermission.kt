/*
 * PrivateChatPermission is an immutable protobuf message of four optional booleans plus
 * unknownFields. null means a field was not set, and equals and hashCode treat that as different
 * from false. Encoding goes through its ADAPTER. newBuilder always throws, so copy is the way to
 * derive a changed value.
 */
package app.permissions

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import okio.ByteString

class PrivateChatPermission(
  @JvmField
  val can_send: Boolean? = null,
  @JvmField
  val can_receive: Boolean? = null,
  @JvmField
  val text: Boolean? = null,
  @JvmField
  val files: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<PrivateChatPermission, Nothing>(ADAPTER, unknownFields) {
  public override fun newBuilder(): Nothing = error("Builders are deprecated and only available in wire-compat-proto2-java. Rewrite your code to use data classes and `.copy()`.")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PrivateChatPermission) return false
    if (unknownFields != other.unknownFields) return false
    if (can_send != other.can_send) return false
    if (can_receive != other.can_receive) return false
    if (text != other.text) return false
    if (files != other.files) return false
    return true
  }

  /**
   * The hash is cached in the base class unless it is 0. It is seeded with unknownFields' hash,
   * then each field adds result * 37 plus its own hash, or 0 for null.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result != 0) return result
    result = unknownFields.hashCode()
    result = result * 37 + (can_send?.hashCode() ?: 0)
    result = result * 37 + (can_receive?.hashCode() ?: 0)
    result = result * 37 + (text?.hashCode() ?: 0)
    result = result * 37 + (files?.hashCode() ?: 0)
    super.hashCode = result
    return result
  }

  /**
   * A message with no fields set prints "PrivateChatPermission{}", and unknownFields are never
   * shown.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (can_send != null) result += """can_send=$can_send"""
    if (can_receive != null) result += """can_receive=$can_receive"""
    if (text != null) result += """text=$text"""
    if (files != null) result += """files=$files"""
    return result.joinToString(prefix = "PrivateChatPermission{", separator = ", ", postfix = "}")
  }

  /**
   * Each parameter defaults to the current value, so copy(text = null) clears only text and keeps
   * any unknown bytes.
   */
  public fun copy(
    can_send: Boolean? = this.can_send,
    can_receive: Boolean? = this.can_receive,
    text: Boolean? = this.text,
    files: Boolean? = this.files,
    unknownFields: ByteString = this.unknownFields
  ): PrivateChatPermission = PrivateChatPermission(can_send, can_receive, text, files, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PrivateChatPermission> = PrivateChatPermissionAdapter()
  }
}
