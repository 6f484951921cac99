package chat2

import g7.a_2
import kotlin.reflect.KClass
import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

class ChatChannel(
  val chatChannelId: String = "",
  val displayName: String = "",
  val displayPictureUrl: String? = null,
  val visibility: String = "",
  val isDirectMessage: Boolean = false,
  val latestMessageAndUnreadCount: LatestMessageAndUnreadCount? = null,
  targetUserIds: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : j_2<ChatChannel, Nothing>(ADAPTER, unknownFields) {
  @field:JvmField
  val targetUserIds: List<String> = a_2.I("target_user_ids", targetUserIds)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ChatChannel) return false
    // Unknown fields are compared first, so two channels with equal declared fields but different
    // unknown fields are not equal. A new field must be added to both equals and hashCode.
    if (b() != other.b()) return false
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
    // The hash is cached in the inherited field c; 0 means not computed yet.
    var result = c
    // A hash that itself computes to 0 is never cached and is recomputed on every call.
    if (result == 0) {
      result = b().hashCode()
      // If b().hashCode() is 2 and chatChannelId hashes to 5, result here is 2 * 37 + 5 = 79.
      result = result * 37 + chatChannelId.hashCode()
      result = result * 37 + displayName.hashCode()
      result = result * 37 + displayPictureUrl.hashCode()
      result = result * 37 + visibility.hashCode()
      result = result * 37 + isDirectMessage.hashCode()
      result = result * 37 + latestMessageAndUnreadCount.hashCode()
      result = result * 37 + targetUserIds.hashCode()
      c = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """chat_channel_id=${a_2.M(chatChannelId)}"""
    result += """display_name=${a_2.M(displayName)}"""
    // Null nullable fields and an empty list are left out. All other fields appear even at their
    // defaults.
    if (displayPictureUrl != null) {
      result += """display_picture_url=${a_2.M(displayPictureUrl)}"""
    }
    result += """visibility=${a_2.M(visibility)}"""
    result += """is_direct_message=$isDirectMessage"""
    if (latestMessageAndUnreadCount != null) {
      result += """latest_message_and_unread_count=$latestMessageAndUnreadCount"""
    }
    if (targetUserIds.isNotEmpty()) {
      result += """target_user_ids=${a_2.M(targetUserIds)}"""
    }
    return result.joinToString(prefix = "ChatChannel{", separator = ", ", postfix = "}")
  }

  class ChatChannelAdapter(type: KClass<*>) : m_2<ChatChannel>(3, type, 2, null) {
    override fun b(reader: i0_2): ChatChannel {
      // These starting values match the constructor defaults, so a tag missing from the input
      // leaves that field at its default.
      var chatChannelId: Any? = ""
      var displayName: Any? = ""
      var displayPictureUrl: Any? = null
      var visibility: Any? = ""
      var isDirectMessage: Any? = false
      var latestMessageAndUnreadCount: Any? = null
      val targetUserIds = mutableListOf<String>()
      // Tags not listed below go to reader.j(tag) instead of failing. The object keeps
      // reader.e(unknownFields) as its unknown fields.
      val unknownFields = reader.d()
      while (true) {
        // g() yields -1 once the message is exhausted.
        when (val tag = reader.g()) {
          -1 -> break
          1 -> chatChannelId = m_2.p.b(reader)
          2 -> displayName = m_2.p.b(reader)
          3 -> displayPictureUrl = m_2.p.b(reader)
          4 -> visibility = m_2.p.b(reader)
          5 -> isDirectMessage = m_2.f.b(reader)
          6 -> latestMessageAndUnreadCount =
              LatestMessageAndUnreadCount.ADAPTER.decode(reader.reader)
          // Tag 7 appends on each occurrence, so repeated entries keep their input order. Every
          // other tag overwrites its variable, so the last occurrence wins.
          7 -> targetUserIds.add(m_2.p.b(reader))
          else -> reader.j(tag)
        }
      }
      // The casts expect each read call to return the field's own type. A mismatch throws
      // ClassCastException here.
      return ChatChannel(
        chatChannelId = chatChannelId as String,
        displayName = displayName as String,
        displayPictureUrl = displayPictureUrl as String?,
        visibility = visibility as String,
        isDirectMessage = isDirectMessage as Boolean,
        latestMessageAndUnreadCount = latestMessageAndUnreadCount as
            LatestMessageAndUnreadCount?,
        targetUserIds = targetUserIds,
        unknownFields = reader.e(unknownFields)
      )
    }

    override fun d(writer: j0_2, value: ChatChannel) {
      // Fields still holding their default value are skipped.
      if (value.chatChannelId != "") {
        m_2.p.g(writer, 1, value.chatChannelId)
      }
      if (value.displayName != "") {
        m_2.p.g(writer, 2, value.displayName)
      }
      // Unlike the other scalar fields, this one has no default check. The value may be null and
      // goes straight to the call.
      m_2.p.g(writer, 3, value.displayPictureUrl)
      if (value.visibility != "") {
        m_2.p.g(writer, 4, value.visibility)
      }
      if (value.isDirectMessage != false) {
        m_2.f.g(writer, 5, value.isDirectMessage)
      }
      if (value.latestMessageAndUnreadCount != null) {
        LatestMessageAndUnreadCount.ADAPTER.encodeWithTag(writer.writer, 6, value.latestMessageAndUnreadCount)
      }
      m_2.p.a().g(writer, 7, value.targetUserIds)
      writer.a(value.b())
    }

    /**
     * Writes the same fields as d but in exact reverse order: unknown fields first, then tag 7
     * down to tag 1. A new field must go into d, e and i at mirrored positions with the same skip
     * test.
     */
    override fun e(writer: l0_2, value: ChatChannel) {
      writer.d(value.b())
      m_2.p.a().h(writer, 7, value.targetUserIds)
      if (value.latestMessageAndUnreadCount != null) {
        LatestMessageAndUnreadCount.ADAPTER.encodeWithTag(writer.writer, 6, value.latestMessageAndUnreadCount)
      }
      if (value.isDirectMessage != false) {
        m_2.f.h(writer, 5, value.isDirectMessage)
      }
      if (value.visibility != "") {
        m_2.p.h(writer, 4, value.visibility)
      }
      m_2.p.h(writer, 3, value.displayPictureUrl)
      if (value.displayName != "") {
        m_2.p.h(writer, 2, value.displayName)
      }
      if (value.chatChannelId != "") {
        m_2.p.h(writer, 1, value.chatChannelId)
      }
    }

    /**
     * Each skip test here must match d field by field. This keeps the computed size equal to what
     * d emits.
     */
    override fun i(value: ChatChannel): Int {
      var size = value.b().size
      if (value.chatChannelId != "") {
        size += m_2.p.j(1, value.chatChannelId)
      }
      if (value.displayName != "") {
        size += m_2.p.j(2, value.displayName)
      }
      size += m_2.p.j(3, value.displayPictureUrl)
      if (value.visibility != "") {
        size += m_2.p.j(4, value.visibility)
      }
      if (value.isDirectMessage != false) {
        size += m_2.f.j(5, value.isDirectMessage)
      }
      if (value.latestMessageAndUnreadCount != null) {
        size += LatestMessageAndUnreadCount.ADAPTER.encodedSizeWithTag(6, value.latestMessageAndUnreadCount)
      }
      size += m_2.p.a().j(7, value.targetUserIds)
      return size
    }
  }

  companion object {
    @JvmField
    val ADAPTER: m_2<ChatChannel> = ChatChannelAdapter(ChatChannel::class)
  }
}
