package chat2

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import okio.ByteString

class GetChatMessagesResponse(
  messages: List<ChatMessage> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : Message<GetChatMessagesResponse, Nothing>(ADAPTER, unknownFields) {
  val messages: List<ChatMessage> = immutableCopyOf("messages", messages)

  // Builders are not generated for this message.
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetChatMessagesResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (messages != other.messages) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + messages.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (messages.isNotEmpty()) result += """messages=$messages"""
    return result.joinToString(prefix = "GetChatMessagesResponse{", separator = ", ", postfix =
        "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<GetChatMessagesResponse> = object : ProtoAdapter<GetChatMessagesResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      GetChatMessagesResponse::class, null, Syntax.PROTO_3, null) {
      override fun decode(reader: ProtoReader): GetChatMessagesResponse {
        val messages = mutableListOf<ChatMessage>()
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> messages += ChatMessage.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return GetChatMessagesResponse(messages, unknownFields)
      }

      override fun encode(writer: ProtoWriter, value: GetChatMessagesResponse) {
        ChatMessage.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.messages)
        writer.writeBytes(value.unknownFields)
      }

      // Written back to front: unknown fields first, then fields by descending tag.
      override fun encode(writer: ReverseProtoWriter, value: GetChatMessagesResponse) {
        writer.writeBytes(value.unknownFields)
        ChatMessage.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.messages)
      }

      override fun encodedSize(`value`: GetChatMessagesResponse): Int {
        var result = ChatMessage.ADAPTER.asRepeated().encodedSizeWithTag(1, value.messages)
        result += value.unknownFields.size
        return result
      }

      override fun redact(`value`: GetChatMessagesResponse): GetChatMessagesResponse =
          GetChatMessagesResponse(value.messages.map { matrix0 -> ChatMessage.ADAPTER.redact(matrix0) },
          ByteString.EMPTY)
    }
  }
}
