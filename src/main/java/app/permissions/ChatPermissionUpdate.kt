/*
 * Carries an optional public and an optional private chat permission as one protobuf message,
 * together with the Wire adapter that converts it to and from bytes. Encoding writes public_ under
 * tag 1, private_ under tag 2, then any unknownFields kept from an earlier decode. Decoding reads
 * tags until the end marker and keeps the unrecognized ones, so they survive a re-encode.
 * encodedSize, both encode methods and decode must use the same tag numbers. Instances are
 * immutable, so a changed copy is made with the constructor.
 */
package app.permissions

import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

public class ChatPermissionUpdate(
    @JvmField
    public val public_: PublicChatPermission? = null,
    @JvmField
    public val private_: PrivateChatPermission? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ChatPermissionUpdate, Nothing>(ADAPTER, unknownFields) {
  /**
   * Every call throws UnsupportedOperationException, so callers build new values with the
   * constructor.
   */
  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ChatPermissionUpdate) return false
    if (unknownFields != other.unknownFields) return false
    if (public_ != other.public_) return false
    if (private_ != other.private_) return false
    return true
  }

  /**
   * The hash is cached in hashCode, and 0 means not yet computed. A result that is itself 0 is recomputed
   * on every call.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (public_?.hashCode() ?: 0)
      result = result * 37 + (private_?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Null fields are left out, so an instance with both fields null prints as
   * ChatPermissionUpdate{}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (public_ != null) result += """public_=$public_"""
    if (private_ != null) result += """private_=$private_"""
    return result.joinToString(prefix = "ChatPermissionUpdate{", separator = ", ", postfix = "}")
  }

  public companion object {
    /**
     * Created once in the companion and handed to the Message superclass on every construction.
     * LENGTH_DELIMITED means an instance nested in another message is written with a length
     * prefix.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<ChatPermissionUpdate> = object :
        ProtoAdapter<ChatPermissionUpdate>(
      FieldEncoding.LENGTH_DELIMITED, 
      ChatPermissionUpdate::class, 
      null, 
      Syntax.PROTO_3, 
      null
    ) {
      override fun encodedSize(`value`: ChatPermissionUpdate): Int {
        var size = value.unknownFields.size
        // A null field adds 0. A set field adds its tag byte, a length prefix and the nested size,
        // so a 3-byte PublicChatPermission adds 1 + 1 + 3 = 5. This total must match what encode
        // writes, because an enclosing message writes it as the length prefix.
        size += PublicChatPermission.ADAPTER.encodedSizeWithTag(1, value.public_)
        size += PrivateChatPermission.ADAPTER.encodedSizeWithTag(2, value.private_)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ChatPermissionUpdate) {
        PublicChatPermission.ADAPTER.encodeWithTag(writer, 1, value.public_)
        PrivateChatPermission.ADAPTER.encodeWithTag(writer, 2, value.private_)
        // unknownFields go after the known tags, so fields that were read but not understood are
        // passed on unchanged.
        writer.writeBytes(value.unknownFields)
      }

      // This writes in the exact reverse of encode(ProtoWriter): unknownFields first, then tag 2, then tag 1. A new field must
      // be added here in the mirrored position.
      override fun encode(writer: ReverseProtoWriter, `value`: ChatPermissionUpdate) {
        writer.writeBytes(value.unknownFields)
        PrivateChatPermission.ADAPTER.encodeWithTag(writer, 2, value.private_)
        PublicChatPermission.ADAPTER.encodeWithTag(writer, 1, value.public_)
      }

      override fun decode(reader: ProtoReader): ChatPermissionUpdate {
        var public_: PublicChatPermission? = null
        var private_: PrivateChatPermission? = null
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            // A repeated tag replaces the earlier value rather than merging with it, and a tag
            // that never appears leaves its field null.
            1 -> public_ = PublicChatPermission.ADAPTER.decode(reader)
            2 -> private_ = PrivateChatPermission.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return ChatPermissionUpdate(
          public_ = public_,
          private_ = private_,
          unknownFields = unknownFields
        )
      }

      // Returns the same instance unchanged, so neither nested permission is redacted.
      override fun redact(value: ChatPermissionUpdate): ChatPermissionUpdate = value
    }
  }
}
