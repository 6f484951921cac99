package app.permissions

import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * Both fields are optional. A field stays null after a read if its tag never appears.
 */
public class ChatPermissionUpdate(
    @JvmField
    public val public_: PublicChatPermission? = null,
    @JvmField
    public val private_: PrivateChatPermission? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : j_2<ChatPermissionUpdate, Nothing>(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ChatPermissionUpdate) return false
    if (b() != other.b()) return false
    if (public_ != other.public_) return false
    if (private_ != other.private_) return false
    return true
  }

  /**
   * The hash is cached in c, and 0 means not yet computed. A result that is itself 0 is recomputed
   * on every call.
   */
  override fun hashCode(): Int {
    var result = c
    if (result == 0) {
      result = b().hashCode()
      result = result * 37 + (public_?.hashCode() ?: 0)
      result = result * 37 + (private_?.hashCode() ?: 0)
      c = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (public_ != null) result += """public_=$public_"""
    if (private_ != null) result += """private_=$private_"""
    return result.joinToString(prefix = "ChatPermissionUpdate{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: m_2<ChatPermissionUpdate> = object :
        m_2<ChatPermissionUpdate>(
      3, 
      ChatPermissionUpdate::class, 
      2, 
      null
    ) {
      override fun i(`value`: ChatPermissionUpdate): Int {
        var size = value.b().size
        size += PublicChatPermission.ADAPTER.encodedSizeWithTag(1, value.public_)
        size += PrivateChatPermission.ADAPTER.encodedSizeWithTag(2, value.private_)
        return size
      }

      override fun d(writer: j0_2, `value`: ChatPermissionUpdate) {
        PublicChatPermission.ADAPTER.encodeWithTag(writer.writer, 1, value.public_)
        PrivateChatPermission.ADAPTER.encodeWithTag(writer.writer, 2, value.private_)
        writer.a(value.b())
      }

      // This writes in the exact reverse of d: b() first, then tag 2, then tag 1. A new field must
      // be added here in the mirrored position.
      override fun e(writer: l0_2, `value`: ChatPermissionUpdate) {
        writer.d(value.b())
        PrivateChatPermission.ADAPTER.encodeWithTag(writer.writer, 2, value.private_)
        PublicChatPermission.ADAPTER.encodeWithTag(writer.writer, 1, value.public_)
      }

      override fun b(reader: i0_2): ChatPermissionUpdate {
        var public_: PublicChatPermission? = null
        var private_: PrivateChatPermission? = null
        val token = reader.d()
        while (true) {
          val tag = reader.g()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            1 -> public_ = PublicChatPermission.ADAPTER.decode(reader.reader)
            // A repeated tag overwrites the earlier value rather than merging with it, so the last
            // occurrence wins.
            2 -> private_ = PrivateChatPermission.ADAPTER.decode(reader.reader)
            else -> reader.j(tag)
          }
        }
        val unknownFields = reader.e(token)
        return ChatPermissionUpdate(
          public_ = public_,
          private_ = private_,
          unknownFields = unknownFields
        )
      }
    }
  }
}
