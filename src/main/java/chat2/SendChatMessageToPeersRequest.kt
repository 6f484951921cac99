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

class SendChatMessageToPeersRequest(
  peer_ids: List<String> = emptyList(),
  val payload_type: Int = 0,
  val payload: String = "",
  unknownFields: ByteString = ByteString.EMPTY
) : Message<SendChatMessageToPeersRequest, Nothing>(ADAPTER, unknownFields) {
  val peer_ids: List<String> = immutableCopyOf("peer_ids", peer_ids)

  // Builders are not generated for this message.
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SendChatMessageToPeersRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (peer_ids != other.peer_ids) return false
    if (payload_type != other.payload_type) return false
    if (payload != other.payload) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peer_ids.hashCode()
      result = result * 37 + payload_type
      result = result * 37 + payload.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (peer_ids.isNotEmpty()) result += """peer_ids=$peer_ids"""
    result += """payload_type=$payload_type"""
    result += """payload=$payload"""
    return result.joinToString(prefix = "SendChatMessageToPeersRequest{", separator = ", ", postfix =
        "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<SendChatMessageToPeersRequest> =
        object : ProtoAdapter<SendChatMessageToPeersRequest>(FieldEncoding.LENGTH_DELIMITED,
            SendChatMessageToPeersRequest::class, null, Syntax.PROTO_3, null) {
      override fun decode(reader: ProtoReader): SendChatMessageToPeersRequest {
        val peer_ids = mutableListOf<String>()
        var payload_type: Int = 0
        var payload: String = ""
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> peer_ids += ProtoAdapter.STRING.decode(reader)
            2 -> payload_type = ProtoAdapter.INT32.decode(reader)
            3 -> payload = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return SendChatMessageToPeersRequest(peer_ids, payload_type, payload, unknownFields)
      }

      override fun encode(writer: ProtoWriter, value: SendChatMessageToPeersRequest) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.peer_ids)
        if (value.payload_type != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.payload_type)
        if (value.payload != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.payload)
        writer.writeBytes(value.unknownFields)
      }

      // Written back to front: unknown fields first, then fields by descending tag.
      override fun encode(writer: ReverseProtoWriter, value: SendChatMessageToPeersRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.payload != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.payload)
        if (value.payload_type != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2,
            value.payload_type)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.peer_ids)
      }

      override fun encodedSize(`value`: SendChatMessageToPeersRequest): Int {
        var result = ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.peer_ids)
        result += if (value.payload_type != 0) ProtoAdapter.INT32.encodedSizeWithTag(2,
            value.payload_type) else 0
        result += if (value.payload != "") ProtoAdapter.STRING.encodedSizeWithTag(3,
            value.payload) else 0
        result += value.unknownFields.size
        return result
      }

      override fun redact(`value`: SendChatMessageToPeersRequest): SendChatMessageToPeersRequest =
          SendChatMessageToPeersRequest(value.peer_ids, value.payload_type, value.payload,
          ByteString.EMPTY)
    }
  }
}
