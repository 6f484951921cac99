package chat2

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class LatestMessageAndUnreadCount(
  val message: ChatMessage? = null,
  val unread_count: Long = 0L,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<LatestMessageAndUnreadCount, Nothing>(ADAPTER, unknownFields) {
  // Builders are not generated for this message.
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is LatestMessageAndUnreadCount) return false
    if (unknownFields != other.unknownFields) return false
    if (message != other.message) return false
    if (unread_count != other.unread_count) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + message.hashCode()
      result = result * 37 + unread_count.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (message != null) result += """message=$message"""
    result += """unread_count=$unread_count"""
    return result.joinToString(prefix = "LatestMessageAndUnreadCount{", separator = ", ", postfix =
        "}")
  }

  class LatestMessageAndUnreadCountAdapter : ProtoAdapter<LatestMessageAndUnreadCount>(
      FieldEncoding.LENGTH_DELIMITED, LatestMessageAndUnreadCount::class, null, Syntax.PROTO_3,
      null) {
    override fun decode(reader: ProtoReader): LatestMessageAndUnreadCount {
      var message: ChatMessage? = null
      var unread_count: Long = 0L
      val token = reader.beginMessage()
      while (true) {
        val tag = reader.nextTag()
        if (tag == -1) break
        when (tag) {
          1 -> message = ChatMessage.ADAPTER.decode(reader)
          2 -> unread_count = ProtoAdapter.INT64.decode(reader)
          else -> reader.readUnknownField(tag)
        }
      }
      val unknownFields = reader.endMessageAndGetUnknownFields(token)
      return LatestMessageAndUnreadCount(message, unread_count, unknownFields)
    }

    override fun encode(writer: ProtoWriter, value: LatestMessageAndUnreadCount) {
      ChatMessage.ADAPTER.encodeWithTag(writer, 1, value.message)
      if (value.unread_count != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.unread_count)
      writer.writeBytes(value.unknownFields)
    }

    // Written back to front: unknown fields first, then fields by descending tag.
    override fun encode(writer: ReverseProtoWriter, value: LatestMessageAndUnreadCount) {
      writer.writeBytes(value.unknownFields)
      if (value.unread_count != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2,
          value.unread_count)
      ChatMessage.ADAPTER.encodeWithTag(writer, 1, value.message)
    }

    override fun encodedSize(`value`: LatestMessageAndUnreadCount): Int {
      var result = ChatMessage.ADAPTER.encodedSizeWithTag(1, value.message)
      result += if (value.unread_count != 0L) ProtoAdapter.INT64.encodedSizeWithTag(2,
          value.unread_count) else 0
      result += value.unknownFields.size
      return result
    }

    override fun redact(`value`: LatestMessageAndUnreadCount): LatestMessageAndUnreadCount =
        LatestMessageAndUnreadCount(value.message?.let { matrix0 ->
      ChatMessage.ADAPTER.redact(matrix0) }, value.unread_count, ByteString.EMPTY)
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<LatestMessageAndUnreadCount> =
        LatestMessageAndUnreadCountAdapter()
  }
}
