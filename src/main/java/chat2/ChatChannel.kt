/*
 * Holds one chat channel as an immutable proto3 message and converts it to and from protobuf bytes
 * through ChatChannelAdapter, which the companion publishes as ADAPTER and also hands to the
 * Message superclass. Decoding gathers tags 1 to 7 into locals and keeps the bytes of any
 * unrecognised tag as unknownFields. Both encoders and encodedSize write those bytes back out, so
 * they survive a round trip. Non-null fields at their default are left off the wire, while
 * displayPictureUrl and latestMessageAndUnreadCount are written whenever they are non-null.
 */
package chat2

import com.squareup.wire.internal.sanitize
import com.squareup.wire.internal.immutableCopyOf
import kotlin.reflect.KClass
import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

class ChatChannel(
  val chatChannelId: String = "",
  val displayName: String = "",
  val displayPictureUrl: String? = null,
  val visibility: String = "",
  val isDirectMessage: Boolean = false,
  val latestMessageAndUnreadCount: LatestMessageAndUnreadCount? = null,
  targetUserIds: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ChatChannel, Nothing>(ADAPTER, unknownFields) {
  @field:JvmField
  val targetUserIds: List<String> = immutableCopyOf("target_user_ids", targetUserIds)

  /**
   * Always throws, so a changed copy must be built through the constructor, passing unknownFields
   * along if they are to be kept.
   */
  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ChatChannel) return false
    // Leftover wire bytes take part in equality, so two channels with the same known fields but
    // different unknown bytes are unequal.
    if (unknownFields != other.unknownFields) return false
    if (chatChannelId != other.chatChannelId) return false
    if (displayName != other.displayName) return false
    if (displayPictureUrl != other.displayPictureUrl) return false
    if (visibility != other.visibility) return false
    if (isDirectMessage != other.isDirectMessage) return false
    if (latestMessageAndUnreadCount != other.latestMessageAndUnreadCount) return false
    if (targetUserIds != other.targetUserIds) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited field hashCode; 0 means not computed yet.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // If unknownFields.hashCode() is 2 and chatChannelId hashes to 5, result here is 2 * 37 + 5 = 79.
      result = result * 37 + chatChannelId.hashCode()
      result = result * 37 + displayName.hashCode()
      // Kotlin's hashCode() on a null String? gives 0, so a missing displayPictureUrl needs no
      // null check here.
      result = result * 37 + displayPictureUrl.hashCode()
      result = result * 37 + visibility.hashCode()
      result = result * 37 + isDirectMessage.hashCode()
      result = result * 37 + latestMessageAndUnreadCount.hashCode()
      result = result * 37 + targetUserIds.hashCode()
      // A hash that comes out as 0 still reads as not computed, so it is recomputed on every call.
      hashCode = result
    }
    return result
  }

  /**
   * Non-null fields are always printed, even at their defaults. Nullable fields appear only when
   * set, and targetUserIds appears only when non-empty.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """chat_channel_id=${sanitize(chatChannelId)}"""
    result += """display_name=${sanitize(displayName)}"""
    if (displayPictureUrl != null) {
      result += """display_picture_url=${sanitize(displayPictureUrl)}"""
    }
    result += """visibility=${sanitize(visibility)}"""
    result += """is_direct_message=$isDirectMessage"""
    if (latestMessageAndUnreadCount != null) {
      result += """latest_message_and_unread_count=$latestMessageAndUnreadCount"""
    }
    if (targetUserIds.isNotEmpty()) {
      result += """target_user_ids=${sanitize(targetUserIds)}"""
    }
    return result.joinToString(prefix = "ChatChannel{", separator = ", ", postfix = "}")
  }

  class ChatChannelAdapter(type: KClass<*>) : ProtoAdapter<ChatChannel>(FieldEncoding.LENGTH_DELIMITED, type, null, Syntax.PROTO_3, null) {
    override fun decode(reader: ProtoReader): ChatChannel {
      // Locals are typed Any? and start at the constructor defaults, so a tag absent from the
      // input keeps its default. Each local is only ever given its own tag's type, so the casts
      // below hold.
      var chatChannelId: Any? = ""
      var displayName: Any? = ""
      var displayPictureUrl: Any? = null
      var visibility: Any? = ""
      var isDirectMessage: Any? = false
      var latestMessageAndUnreadCount: Any? = null
      val targetUserIds = mutableListOf<String>()
      // Tags not listed below go to reader.readUnknownField(tag) instead of failing. The object keeps
      // reader.endMessageAndGetUnknownFields(unknownFields) as its unknown fields.
      val unknownFields = reader.beginMessage()
      while (true) {
        // nextTag() yields -1 once the message is exhausted.
        when (val tag = reader.nextTag()) {
          -1 -> break
          // A repeated scalar tag overwrites the earlier value, so the last occurrence wins.
          1 -> chatChannelId = ProtoAdapter.STRING.decode(reader)
          2 -> displayName = ProtoAdapter.STRING.decode(reader)
          3 -> displayPictureUrl = ProtoAdapter.STRING.decode(reader)
          4 -> visibility = ProtoAdapter.STRING.decode(reader)
          5 -> isDirectMessage = ProtoAdapter.BOOL.decode(reader)
          // A second tag 6 replaces the first nested message instead of merging into it.
          6 -> latestMessageAndUnreadCount =
              LatestMessageAndUnreadCount.ADAPTER.decode(reader)
          // Each tag-7 occurrence appends one id in wire order, and duplicates are kept.
          7 -> targetUserIds.add(ProtoAdapter.STRING.decode(reader))
          else -> reader.readUnknownField(tag)
        }
      }
      return ChatChannel(
        chatChannelId = chatChannelId as String,
        displayName = displayName as String,
        displayPictureUrl = displayPictureUrl as String?,
        visibility = visibility as String,
        isDirectMessage = isDirectMessage as Boolean,
        latestMessageAndUnreadCount = latestMessageAndUnreadCount as
            LatestMessageAndUnreadCount?,
        targetUserIds = targetUserIds,
        unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
      )
    }

    override fun encode(writer: ProtoWriter, value: ChatChannel) {
      // Proto3 defaults are skipped, so an empty id writes nothing and decodes back to "". An id
      // such as "abc" costs 5 bytes: one tag byte, one length byte and three bytes of text.
      if (value.chatChannelId != "") {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chatChannelId)
      }
      if (value.displayName != "") {
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.displayName)
      }
      // No guard is needed because encodeWithTag writes nothing for null. Any non-null value, even
      // "", is written, and decode restores it as "" rather than null.
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.displayPictureUrl)
      if (value.visibility != "") {
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.visibility)
      }
      if (value.isDirectMessage != false) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.isDirectMessage)
      }
      if (value.latestMessageAndUnreadCount != null) {
        LatestMessageAndUnreadCount.ADAPTER.encodeWithTag(writer, 6, value.latestMessageAndUnreadCount)
      }
      // An empty list writes nothing. Otherwise each id becomes its own tag-7 field, which is how
      // decode reads them back.
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 7, value.targetUserIds)
      writer.writeBytes(value.unknownFields)
    }

    /**
     * Writes the same fields as encode(ProtoWriter) but in exact reverse order: unknown fields first, then tag 7
     * down to tag 1. A new field must go into both encode methods and encodedSize at mirrored positions with the same skip
     * test.
     */
    override fun encode(writer: ReverseProtoWriter, value: ChatChannel) {
      // The reverse writer fills its buffer from the end, so whatever is written first lands last.
      // Starting with unknownFields gives output identical to the forward encoder's.
      writer.writeBytes(value.unknownFields)
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 7, value.targetUserIds)
      if (value.latestMessageAndUnreadCount != null) {
        LatestMessageAndUnreadCount.ADAPTER.encodeWithTag(writer, 6, value.latestMessageAndUnreadCount)
      }
      if (value.isDirectMessage != false) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.isDirectMessage)
      }
      if (value.visibility != "") {
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.visibility)
      }
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.displayPictureUrl)
      if (value.displayName != "") {
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.displayName)
      }
      if (value.chatChannelId != "") {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chatChannelId)
      }
    }

    /**
     * Each skip test here must match encode(ProtoWriter) field by field. This keeps the computed size equal to what
     * encode(ProtoWriter) emits.
     */
    override fun encodedSize(value: ChatChannel): Int {
      var size = value.unknownFields.size
      if (value.chatChannelId != "") {
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.chatChannelId)
      }
      if (value.displayName != "") {
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.displayName)
      }
      size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.displayPictureUrl)
      if (value.visibility != "") {
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.visibility)
      }
      if (value.isDirectMessage != false) {
        // For example, isDirectMessage = true adds 2 bytes (one tag byte and a one-byte value),
        // while false adds nothing.
        size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.isDirectMessage)
      }
      if (value.latestMessageAndUnreadCount != null) {
        size += LatestMessageAndUnreadCount.ADAPTER.encodedSizeWithTag(6, value.latestMessageAndUnreadCount)
      }
      size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(7, value.targetUserIds)
      return size
    }

    /**
     * Returns the message unchanged; no field is cleared.
     */
    override fun redact(value: ChatChannel): ChatChannel = value
  }

  companion object {
    /**
     * A single adapter is shared by all instances, and every constructor call passes it to the
     * Message superclass.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<ChatChannel> = ChatChannelAdapter(ChatChannel::class)
  }
}
