package chat2

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class SendChatMessageToPeersResponse(
  val message: ChatMessage? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<SendChatMessageToPeersResponse, Nothing>(ADAPTER, unknownFields) {
  // Builders are not generated for this message.
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SendChatMessageToPeersResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (message != other.message) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + message.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (message != null) result += """message=$message"""
    return result.joinToString(prefix = "SendChatMessageToPeersResponse{", separator = ", ", postfix =
        "}")
  }

  class SendChatMessageToPeersResponseAdapter : ProtoAdapter<SendChatMessageToPeersResponse>(
      FieldEncoding.LENGTH_DELIMITED, SendChatMessageToPeersResponse::class, null,
      Syntax.PROTO_3, null) {
    override fun decode(reader: ProtoReader): SendChatMessageToPeersResponse {
      var message: ChatMessage? = null
      val token = reader.beginMessage()
      while (true) {
        val tag = reader.nextTag()
        if (tag == -1) break
        when (tag) {
          1 -> message = ChatMessage.ADAPTER.decode(reader)
          else -> reader.readUnknownField(tag)
        }
      }
      val unknownFields = reader.endMessageAndGetUnknownFields(token)
      return SendChatMessageToPeersResponse(message, unknownFields)
    }

    override fun encode(writer: ProtoWriter, value: SendChatMessageToPeersResponse) {
      val message = value.message
      if (message != null) ChatMessage.ADAPTER.encodeWithTag(writer, 1, message)
      writer.writeBytes(value.unknownFields)
    }

    // Written back to front: unknown fields first, then fields by descending tag.
    override fun encode(writer: ReverseProtoWriter, value: SendChatMessageToPeersResponse) {
      writer.writeBytes(value.unknownFields)
      val message = value.message
      if (message != null) ChatMessage.ADAPTER.encodeWithTag(writer, 1, message)
    }

    override fun encodedSize(`value`: SendChatMessageToPeersResponse): Int {
      var result = value.unknownFields.size
      val message = value.message
      if (message != null) result += ChatMessage.ADAPTER.encodedSizeWithTag(1, message)
      return result
    }

    override fun redact(`value`: SendChatMessageToPeersResponse): SendChatMessageToPeersResponse =
        SendChatMessageToPeersResponse(value.message?.let { matrix0 ->
        ChatMessage.ADAPTER.redact(matrix0) }, ByteString.EMPTY)
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<SendChatMessageToPeersResponse> = SendChatMessageToPeersResponseAdapter()
  }
}
