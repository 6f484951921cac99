package chat2

import g7.a_2
import java.time.Instant
import kotlin.reflect.KClass
import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

class ChatMessage(
  val chatId: String = "",
  val peerId: String = "",
  val userId: String = "",
  val displayName: String = "",
  val pinned: Boolean = false,
  val isEdited: Boolean = false,
  val payloadType: Int = 0,
  val payload: String = "",
  val obsoleteCreatedAt: Instant? = null,
  targetUserIds: List<String> = emptyList(),
  val createdAt: Long = 0L,
  val createdAtMs: Long? = null,
  val channelId: String? = null,
  val channelIndex: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : j_2<ChatMessage, Nothing>(ADAPTER, unknownFields) {
  /**
   * The constructor argument passes through a_2.I with its field name before being stored.
   */
  val targetUserIds: List<String> = a_2.I("target_user_ids", targetUserIds)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ChatMessage) return false
    // Unknown fields are compared first, so two messages with equal declared fields but different
    // unknown fields are not equal. equals and hashCode must cover the same members.
    if (b() != other.b()) return false
    if (chatId != other.chatId) return false
    if (peerId != other.peerId) return false
    if (userId != other.userId) return false
    if (displayName != other.displayName) return false
    if (pinned != other.pinned) return false
    if (isEdited != other.isEdited) return false
    if (payloadType != other.payloadType) return false
    if (payload != other.payload) return false
    if (obsoleteCreatedAt != other.obsoleteCreatedAt) return false
    if (targetUserIds != other.targetUserIds) return false
    if (createdAt != other.createdAt) return false
    if (createdAtMs != other.createdAtMs) return false
    if (channelId != other.channelId) return false
    if (channelIndex != other.channelIndex) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited field c; 0 means not computed yet.
    var result = c
    // A hash that itself computes to 0 is never cached and is recomputed on every call.
    if (result == 0) {
      result = b().hashCode()
      // If b().hashCode() is 2 and chatId hashes to 5, result here is 2 * 37 + 5 = 79. Reordering
      // these lines changes every hash.
      result = result * 37 + chatId.hashCode()
      result = result * 37 + peerId.hashCode()
      result = result * 37 + userId.hashCode()
      result = result * 37 + displayName.hashCode()
      result = result * 37 + pinned.hashCode()
      result = result * 37 + isEdited.hashCode()
      result = result * 37 + payloadType.hashCode()
      result = result * 37 + payload.hashCode()
      result = result * 37 + obsoleteCreatedAt.hashCode()
      result = result * 37 + targetUserIds.hashCode()
      result = result * 37 + createdAt.hashCode()
      result = result * 37 + createdAtMs.hashCode()
      result = result * 37 + channelId.hashCode()
      result = result * 37 + channelIndex.hashCode()
      c = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """chat_id=${a_2.M(chatId)}"""
    result += """peer_id=${a_2.M(peerId)}"""
    result += """user_id=${a_2.M(userId)}"""
    result += """display_name=${a_2.M(displayName)}"""
    result += """pinned=$pinned"""
    result += """is_edited=$isEdited"""
    result += """payload_type=$payloadType"""
    result += """payload=${a_2.M(payload)}"""
    // Null nullable fields and an empty list are left out. All other fields appear even at their
    // defaults, createdAt included when it is 0.
    if (obsoleteCreatedAt != null) {
      result += """obsolete_created_at=$obsoleteCreatedAt"""
    }
    if (targetUserIds.isNotEmpty()) {
      result += """target_user_ids=${a_2.M(targetUserIds)}"""
    }
    result += """created_at=$createdAt"""
    if (createdAtMs != null) {
      result += """created_at_ms=$createdAtMs"""
    }
    if (channelId != null) {
      result += """channel_id=${a_2.M(channelId)}"""
    }
    if (channelIndex != null) {
      result += """channel_index=${a_2.M(channelIndex)}"""
    }
    return result.joinToString(prefix = "ChatMessage{", separator = ", ", postfix = "}")
  }

  class ChatMessageAdapter(type: KClass<*>) : m_2<ChatMessage>(3, type, 2, null) {
    override fun b(reader: i0_2): ChatMessage {
      // These starting values match the constructor defaults, so a tag missing from the input
      // leaves that field at its default. The nullable fields start as null.
      var chatId: Any? = ""
      var peerId: Any? = ""
      var userId: Any? = ""
      var displayName: Any? = ""
      var pinned: Any? = false
      var isEdited: Any? = false
      var payloadType: Any? = 0
      var payload: Any? = ""
      var obsoleteCreatedAt: Any? = null
      val targetUserIds = mutableListOf<String>()
      var createdAt: Any? = 0L
      var createdAtMs: Any? = null
      var channelId: Any? = null
      var channelIndex: Any? = null
      // Tags not listed below go to reader.j(tag) instead of failing. The object keeps
      // reader.e(unknownFields) as its unknown fields.
      val unknownFields = reader.d()
      while (true) {
        // g() yields -1 once the message is exhausted.
        when (val tag = reader.g()) {
          -1 -> break
          1 -> chatId = m_2.p.b(reader)
          2 -> peerId = m_2.p.b(reader)
          3 -> userId = m_2.p.b(reader)
          4 -> displayName = m_2.p.b(reader)
          5 -> pinned = m_2.f.b(reader)
          6 -> isEdited = m_2.f.b(reader)
          7 -> payloadType = m_2.g.b(reader)
          8 -> payload = m_2.p.b(reader)
          9 -> obsoleteCreatedAt = m_2.u.b(reader)
          // Tag 10 appends on each occurrence, so repeated entries keep their input order. Every
          // other tag overwrites its variable, so the last occurrence wins.
          10 -> targetUserIds.add(m_2.p.b(reader))
          11 -> createdAt = m_2.k_2.b(reader)
          // Tags 11 and 12 use the same read call but land in different fields. If tag 12 arrives
          // holding 0, createdAtMs becomes 0 rather than null, so an explicit zero stays apart
          // from an absent value.
          12 -> createdAtMs = m_2.k_2.b(reader)
          13 -> channelId = m_2.p.b(reader)
          14 -> channelIndex = m_2.p.b(reader)
          else -> reader.j(tag)
        }
      }
      // The casts expect each read call to return the field's own type. A mismatch throws
      // ClassCastException here rather than inside the loop.
      return ChatMessage(
        chatId = chatId as String,
        peerId = peerId as String,
        userId = userId as String,
        displayName = displayName as String,
        pinned = pinned as Boolean,
        isEdited = isEdited as Boolean,
        payloadType = payloadType as Int,
        payload = payload as String,
        obsoleteCreatedAt = obsoleteCreatedAt as Instant?,
        targetUserIds = targetUserIds,
        createdAt = createdAt as Long,
        createdAtMs = createdAtMs as Long?,
        channelId = channelId as String?,
        channelIndex = channelIndex as String?,
        unknownFields = reader.e(unknownFields)
      )
    }

    override fun d(writer: j0_2, value: ChatMessage) {
      // Fields still holding their default value are skipped.
      if (value.chatId != "") {
        m_2.p.g(writer, 1, value.chatId)
      }
      if (value.peerId != "") {
        m_2.p.g(writer, 2, value.peerId)
      }
      if (value.userId != "") {
        m_2.p.g(writer, 3, value.userId)
      }
      if (value.displayName != "") {
        m_2.p.g(writer, 4, value.displayName)
      }
      if (value.pinned != false) {
        m_2.f.g(writer, 5, value.pinned)
      }
      if (value.isEdited != false) {
        m_2.f.g(writer, 6, value.isEdited)
      }
      if (value.payloadType != 0) {
        m_2.g.g(writer, 7, value.payloadType)
      }
      if (value.payload != "") {
        m_2.p.g(writer, 8, value.payload)
      }
      m_2.u.g(writer, 9, value.obsoleteCreatedAt)
      m_2.p.a().g(writer, 10, value.targetUserIds)
      // createdAt is skipped at 0L, while createdAtMs, channelId and channelIndex below go to the
      // call with no default check, null or not.
      if (value.createdAt != 0L) {
        m_2.k_2.g(writer, 11, value.createdAt)
      }
      m_2.k_2.g(writer, 12, value.createdAtMs)
      m_2.p.g(writer, 13, value.channelId)
      m_2.p.g(writer, 14, value.channelIndex)
      writer.a(value.b())
    }

    /**
     * Writes the same fields as d but in exact reverse order: unknown fields first, then tag 14
     * down to tag 1. A new field must go into d, e and i at mirrored positions with the same skip
     * test.
     */
    override fun e(writer: l0_2, value: ChatMessage) {
      writer.d(value.b())
      m_2.p.h(writer, 14, value.channelIndex)
      m_2.p.h(writer, 13, value.channelId)
      m_2.k_2.h(writer, 12, value.createdAtMs)
      if (value.createdAt != 0L) {
        m_2.k_2.h(writer, 11, value.createdAt)
      }
      m_2.p.a().h(writer, 10, value.targetUserIds)
      m_2.u.h(writer, 9, value.obsoleteCreatedAt)
      if (value.payload != "") {
        m_2.p.h(writer, 8, value.payload)
      }
      if (value.payloadType != 0) {
        m_2.g.h(writer, 7, value.payloadType)
      }
      if (value.isEdited != false) {
        m_2.f.h(writer, 6, value.isEdited)
      }
      if (value.pinned != false) {
        m_2.f.h(writer, 5, value.pinned)
      }
      if (value.displayName != "") {
        m_2.p.h(writer, 4, value.displayName)
      }
      if (value.userId != "") {
        m_2.p.h(writer, 3, value.userId)
      }
      if (value.peerId != "") {
        m_2.p.h(writer, 2, value.peerId)
      }
      if (value.chatId != "") {
        m_2.p.h(writer, 1, value.chatId)
      }
    }

    /**
     * Each skip test here must match d field by field. This keeps the computed size equal to what
     * d emits.
     */
    override fun i(value: ChatMessage): Int {
      var size = value.b().size
      if (value.chatId != "") {
        size += m_2.p.j(1, value.chatId)
      }
      if (value.peerId != "") {
        size += m_2.p.j(2, value.peerId)
      }
      if (value.userId != "") {
        size += m_2.p.j(3, value.userId)
      }
      if (value.displayName != "") {
        size += m_2.p.j(4, value.displayName)
      }
      if (value.pinned != false) {
        size += m_2.f.j(5, value.pinned)
      }
      if (value.isEdited != false) {
        size += m_2.f.j(6, value.isEdited)
      }
      if (value.payloadType != 0) {
        size += m_2.g.j(7, value.payloadType)
      }
      if (value.payload != "") {
        size += m_2.p.j(8, value.payload)
      }
      size += m_2.u.j(9, value.obsoleteCreatedAt)
      size += m_2.p.a().j(10, value.targetUserIds)
      if (value.createdAt != 0L) {
        size += m_2.k_2.j(11, value.createdAt)
      }
      size += m_2.k_2.j(12, value.createdAtMs)
      size += m_2.p.j(13, value.channelId)
      size += m_2.p.j(14, value.channelIndex)
      return size
    }
  }

  companion object {
    @JvmField
    val ADAPTER: m_2<ChatMessage> = ChatMessageAdapter(ChatMessage::class)
  }
}
