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

class GetChatChannelResponse(
  chat_channels: List<ChatChannel> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : Message<GetChatChannelResponse, Nothing>(ADAPTER, unknownFields) {
  val chatChannels: List<ChatChannel> = immutableCopyOf("chat_channels", chat_channels)

  // Builders are not generated for this message.
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetChatChannelResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (chatChannels != other.chatChannels) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + chatChannels.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (chatChannels.isNotEmpty()) result += """chat_channels=$chatChannels"""
    return result.joinToString(prefix = "GetChatChannelResponse{", separator = ", ", postfix = "}")
  }

  class GetChatChannelResponseAdapter : ProtoAdapter<GetChatChannelResponse>(
      FieldEncoding.LENGTH_DELIMITED, GetChatChannelResponse::class, null, Syntax.PROTO_3, null) {
    override fun decode(reader: ProtoReader): GetChatChannelResponse {
      val chatChannels = mutableListOf<ChatChannel>()
      val token = reader.beginMessage()
      while (true) {
        val tag = reader.nextTag()
        if (tag == -1) break
        when (tag) {
          1 -> chatChannels += ChatChannel.ADAPTER.decode(reader)
          else -> reader.readUnknownField(tag)
        }
      }
      val unknownFields = reader.endMessageAndGetUnknownFields(token)
      return GetChatChannelResponse(chatChannels, unknownFields)
    }

    override fun encode(writer: ProtoWriter, value: GetChatChannelResponse) {
      ChatChannel.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.chatChannels)
      writer.writeBytes(value.unknownFields)
    }

    // Written back to front: unknown fields first, then fields by descending tag.
    override fun encode(writer: ReverseProtoWriter, value: GetChatChannelResponse) {
      writer.writeBytes(value.unknownFields)
      ChatChannel.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.chatChannels)
    }

    override fun encodedSize(`value`: GetChatChannelResponse): Int {
      var result = ChatChannel.ADAPTER.asRepeated().encodedSizeWithTag(1, value.chatChannels)
      result += value.unknownFields.size
      return result
    }

    override fun redact(`value`: GetChatChannelResponse): GetChatChannelResponse =
        GetChatChannelResponse(
      value.chatChannels.map { matrix0 -> ChatChannel.ADAPTER.redact(matrix0) },
      ByteString.EMPTY
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<GetChatChannelResponse> = GetChatChannelResponseAdapter()
  }
}
