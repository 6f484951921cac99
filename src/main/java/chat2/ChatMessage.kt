/*
 * Holds one chat message as an immutable proto3 message and converts it to and from protobuf bytes
 * through ChatMessageAdapter, which is published as ADAPTER and passed to the Message superclass.
 * Decoding gathers tags 1 to 14 into locals and keeps unrecognised tags as unknownFields. The two
 * encoders and encodedSize walk the same tags, forward, backward and for size. Non-null fields are
 * left off the wire at their defaults, while obsoleteCreatedAt, createdAtMs, channelId and
 * channelIndex are written whenever set. Creation time can travel on three separate tags: an
 * Instant on 9, createdAt on 11 and createdAtMs on 12, and nothing here ties them together.
 */
package chat2

import com.squareup.wire.internal.sanitize
import com.squareup.wire.internal.immutableCopyOf
import java.time.Instant
import kotlin.reflect.KClass
import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

/**
 * Every parameter has a default, so ChatMessage() is the all-default message, and decode starts
 * from these same values.
 */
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
) : Message<ChatMessage, Nothing>(ADAPTER, unknownFields) {
  /**
   * The constructor argument passes through immutableCopyOf with its field name before being stored.
   */
  val targetUserIds: List<String> = immutableCopyOf("target_user_ids", targetUserIds)

  /**
   * Always throws, so changed copies must go through the constructor, carrying unknownFields along
   * if they are to be kept.
   */
  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ChatMessage) return false
    // Leftover wire bytes count toward equality, so messages with identical known fields but
    // different unknown bytes are unequal.
    if (unknownFields != other.unknownFields) return false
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
    // The hash is cached in the inherited field hashCode; 0 means not computed yet.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // If unknownFields.hashCode() is 2 and chatId hashes to 5, result here is 2 * 37 + 5 = 79. Reordering
      // these lines changes every hash.
      result = result * 37 + chatId.hashCode()
      result = result * 37 + peerId.hashCode()
      result = result * 37 + userId.hashCode()
      result = result * 37 + displayName.hashCode()
      result = result * 37 + pinned.hashCode()
      result = result * 37 + isEdited.hashCode()
      // Kotlin's Int.hashCode() is the value itself, so a payloadType of 3 adds exactly 3 at this
      // step.
      result = result * 37 + payloadType.hashCode()
      result = result * 37 + payload.hashCode()
      // Kotlin's hashCode() on null gives 0, so obsoleteCreatedAt and the nullable fields below
      // need no null check.
      result = result * 37 + obsoleteCreatedAt.hashCode()
      result = result * 37 + targetUserIds.hashCode()
      result = result * 37 + createdAt.hashCode()
      result = result * 37 + createdAtMs.hashCode()
      result = result * 37 + channelId.hashCode()
      result = result * 37 + channelIndex.hashCode()
      // A computed hash of 0 cannot be told apart from not computed, so such a message recomputes
      // its hash on each call.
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
    result += """chat_id=${sanitize(chatId)}"""
    result += """peer_id=${sanitize(peerId)}"""
    result += """user_id=${sanitize(userId)}"""
    result += """display_name=${sanitize(displayName)}"""
    result += """pinned=$pinned"""
    result += """is_edited=$isEdited"""
    result += """payload_type=$payloadType"""
    result += """payload=${sanitize(payload)}"""
    if (obsoleteCreatedAt != null) {
      result += """obsolete_created_at=$obsoleteCreatedAt"""
    }
    if (targetUserIds.isNotEmpty()) {
      result += """target_user_ids=${sanitize(targetUserIds)}"""
    }
    // createdAt is printed even when 0, unlike createdAtMs, which is left out when null.
    result += """created_at=$createdAt"""
    if (createdAtMs != null) {
      result += """created_at_ms=$createdAtMs"""
    }
    if (channelId != null) {
      result += """channel_id=${sanitize(channelId)}"""
    }
    if (channelIndex != null) {
      result += """channel_index=${sanitize(channelIndex)}"""
    }
    return result.joinToString(prefix = "ChatMessage{", separator = ", ", postfix = "}")
  }

  /**
   * Decode, both encoders and encodedSize must use the same tag number for each field. The table
   * is tags 1 to 14, with payload on 8 and the repeated ids on 10.
   */
  class ChatMessageAdapter(type: KClass<*>) : ProtoAdapter<ChatMessage>(FieldEncoding.LENGTH_DELIMITED, type, null, Syntax.PROTO_3, null) {
    override fun decode(reader: ProtoReader): ChatMessage {
      // Locals start at the constructor defaults and are typed Any?, so any tag absent from the
      // input keeps its default. Each local only ever receives its own tag's type, so the casts in
      // the constructor call succeed.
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
      // Tags not listed below go to reader.readUnknownField(tag) instead of failing. The object keeps
      // reader.endMessageAndGetUnknownFields(unknownFields) as its unknown fields.
      val unknownFields = reader.beginMessage()
      while (true) {
        // nextTag() yields -1 once the message is exhausted.
        when (val tag = reader.nextTag()) {
          -1 -> break
          // When a scalar tag occurs more than once, the later value overwrites the earlier one,
          // so the last occurrence wins.
          1 -> chatId = ProtoAdapter.STRING.decode(reader)
          2 -> peerId = ProtoAdapter.STRING.decode(reader)
          3 -> userId = ProtoAdapter.STRING.decode(reader)
          4 -> displayName = ProtoAdapter.STRING.decode(reader)
          5 -> pinned = ProtoAdapter.BOOL.decode(reader)
          6 -> isEdited = ProtoAdapter.BOOL.decode(reader)
          7 -> payloadType = ProtoAdapter.INT32.decode(reader)
          8 -> payload = ProtoAdapter.STRING.decode(reader)
          // ProtoAdapter.INSTANT reads a google.protobuf.Timestamp message into a
          // java.time.Instant.
          9 -> obsoleteCreatedAt = ProtoAdapter.INSTANT.decode(reader)
          // Each tag-10 occurrence appends one id in wire order, and duplicates are kept.
          10 -> targetUserIds.add(ProtoAdapter.STRING.decode(reader))
          // Both createdAt and createdAtMs use INT64, so they keep the full Long range.
          11 -> createdAt = ProtoAdapter.INT64.decode(reader)
          12 -> createdAtMs = ProtoAdapter.INT64.decode(reader)
          13 -> channelId = ProtoAdapter.STRING.decode(reader)
          14 -> channelIndex = ProtoAdapter.STRING.decode(reader)
          else -> reader.readUnknownField(tag)
        }
      }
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
        unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
      )
    }

    override fun encode(writer: ProtoWriter, value: ChatMessage) {
      // An empty chatId is skipped and decodes back to "". For this and the other non-null
      // strings, empty and unset therefore look the same.
      if (value.chatId != "") {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chatId)
      }
      if (value.peerId != "") {
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.peerId)
      }
      if (value.userId != "") {
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.userId)
      }
      if (value.displayName != "") {
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.displayName)
      }
      if (value.pinned != false) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.pinned)
      }
      if (value.isEdited != false) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.isEdited)
      }
      if (value.payloadType != 0) {
        ProtoAdapter.INT32.encodeWithTag(writer, 7, value.payloadType)
      }
      if (value.payload != "") {
        ProtoAdapter.STRING.encodeWithTag(writer, 8, value.payload)
      }
      // No guard is needed because encodeWithTag writes nothing for null, so tag 9 appears only
      // when obsoleteCreatedAt is set.
      ProtoAdapter.INSTANT.encodeWithTag(writer, 9, value.obsoleteCreatedAt)
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 10, value.targetUserIds)
      // createdAt = 0 is skipped, but createdAtMs = 0 on tag 12 is written, since only null is
      // skipped there. After a round trip createdAtMs stays 0, whereas createdAt simply falls back
      // to its default.
      if (value.createdAt != 0L) {
        ProtoAdapter.INT64.encodeWithTag(writer, 11, value.createdAt)
      }
      ProtoAdapter.INT64.encodeWithTag(writer, 12, value.createdAtMs)
      // A channelId of "" is still written and decodes back as "" rather than null; channelIndex
      // behaves the same way.
      ProtoAdapter.STRING.encodeWithTag(writer, 13, value.channelId)
      ProtoAdapter.STRING.encodeWithTag(writer, 14, value.channelIndex)
      // Bytes kept from decode go after all known tags, unchanged.
      writer.writeBytes(value.unknownFields)
    }

    /**
     * Writes the same fields as encode(ProtoWriter) but in exact reverse order: unknown fields first, then tag 14
     * down to tag 1. A new field must go into both encode methods and encodedSize at mirrored positions with the same skip
     * test.
     */
    override fun encode(writer: ReverseProtoWriter, value: ChatMessage) {
      // The reverse writer prepends, so writing unknownFields first puts them at the end of the
      // output, byte for byte as in the forward encoder.
      writer.writeBytes(value.unknownFields)
      ProtoAdapter.STRING.encodeWithTag(writer, 14, value.channelIndex)
      ProtoAdapter.STRING.encodeWithTag(writer, 13, value.channelId)
      ProtoAdapter.INT64.encodeWithTag(writer, 12, value.createdAtMs)
      if (value.createdAt != 0L) {
        ProtoAdapter.INT64.encodeWithTag(writer, 11, value.createdAt)
      }
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 10, value.targetUserIds)
      ProtoAdapter.INSTANT.encodeWithTag(writer, 9, value.obsoleteCreatedAt)
      if (value.payload != "") {
        ProtoAdapter.STRING.encodeWithTag(writer, 8, value.payload)
      }
      if (value.payloadType != 0) {
        ProtoAdapter.INT32.encodeWithTag(writer, 7, value.payloadType)
      }
      if (value.isEdited != false) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.isEdited)
      }
      if (value.pinned != false) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.pinned)
      }
      if (value.displayName != "") {
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.displayName)
      }
      if (value.userId != "") {
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.userId)
      }
      if (value.peerId != "") {
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.peerId)
      }
      if (value.chatId != "") {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chatId)
      }
    }

    /**
     * Each skip test here must match encode(ProtoWriter) field by field. This keeps the computed size equal to what
     * encode(ProtoWriter) emits.
     */
    override fun encodedSize(value: ChatMessage): Int {
      // Unknown bytes are counted at their raw length because they are copied out as-is.
      var size = value.unknownFields.size
      if (value.chatId != "") {
        // For example, chatId "ab" adds 4 bytes: one tag byte, one length byte and two bytes of
        // text.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.chatId)
      }
      if (value.peerId != "") {
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.peerId)
      }
      if (value.userId != "") {
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.userId)
      }
      if (value.displayName != "") {
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.displayName)
      }
      if (value.pinned != false) {
        size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.pinned)
      }
      if (value.isEdited != false) {
        size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.isEdited)
      }
      if (value.payloadType != 0) {
        // A payloadType of 1 adds 2 bytes (tag plus value). A negative value is sign-extended to a
        // 64-bit varint, so it adds 11.
        size += ProtoAdapter.INT32.encodedSizeWithTag(7, value.payloadType)
      }
      if (value.payload != "") {
        size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.payload)
      }
      size += ProtoAdapter.INSTANT.encodedSizeWithTag(9, value.obsoleteCreatedAt)
      size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(10, value.targetUserIds)
      if (value.createdAt != 0L) {
        size += ProtoAdapter.INT64.encodedSizeWithTag(11, value.createdAt)
      }
      // A null createdAtMs adds 0, matching encode writing nothing for it, while 0L adds 2 bytes
      // (tag plus a one-byte varint).
      size += ProtoAdapter.INT64.encodedSizeWithTag(12, value.createdAtMs)
      size += ProtoAdapter.STRING.encodedSizeWithTag(13, value.channelId)
      size += ProtoAdapter.STRING.encodedSizeWithTag(14, value.channelIndex)
      return size
    }

    /**
     * Returns the message unchanged; no field is cleared.
     */
    override fun redact(value: ChatMessage): ChatMessage = value
  }

  companion object {
    /**
     * A single adapter is shared by all instances, and each constructor call hands it to the
     * Message superclass.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<ChatMessage> = ChatMessageAdapter(ChatMessage::class)
  }
}
