package chat2

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class SendChatMessageToRoomRequest(
  val payload_type: Int = 0,
  val payload: String = "",
  unknownFields: ByteString = ByteString.EMPTY
) : Message<SendChatMessageToRoomRequest, Nothing>(ADAPTER, unknownFields) {
  // Builders are not generated for this message.
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SendChatMessageToRoomRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (payload_type != other.payload_type) return false
    if (payload != other.payload) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + payload_type
      result = result * 37 + payload.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """payload_type=$payload_type"""
    result += """payload=$payload"""
    return result.joinToString(prefix = "SendChatMessageToRoomRequest{", separator = ", ", postfix =
        "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<SendChatMessageToRoomRequest> =
        object : ProtoAdapter<SendChatMessageToRoomRequest>(FieldEncoding.LENGTH_DELIMITED,
            SendChatMessageToRoomRequest::class, null, Syntax.PROTO_3, null) {
      override fun decode(reader: ProtoReader): SendChatMessageToRoomRequest {
        var payload_type: Int = 0
        var payload: String = ""
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> payload_type = ProtoAdapter.INT32.decode(reader)
            2 -> payload = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return SendChatMessageToRoomRequest(payload_type, payload, unknownFields)
      }

      override fun encode(writer: ProtoWriter, value: SendChatMessageToRoomRequest) {
        if (value.payload_type != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.payload_type)
        if (value.payload != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.payload)
        writer.writeBytes(value.unknownFields)
      }

      // Written back to front: unknown fields first, then fields by descending tag.
      override fun encode(writer: ReverseProtoWriter, value: SendChatMessageToRoomRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.payload != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.payload)
        if (value.payload_type != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1,
            value.payload_type)
      }

      override fun encodedSize(`value`: SendChatMessageToRoomRequest): Int {
        var result = value.unknownFields.size
        result += if (value.payload_type != 0) ProtoAdapter.INT32.encodedSizeWithTag(1,
            value.payload_type) else 0
        result += if (value.payload != "") ProtoAdapter.STRING.encodedSizeWithTag(2,
            value.payload) else 0
        return result
      }

      override fun redact(`value`: SendChatMessageToRoomRequest): SendChatMessageToRoomRequest =
          SendChatMessageToRoomRequest(value.payload_type, value.payload, ByteString.EMPTY)
    }
  }
}
