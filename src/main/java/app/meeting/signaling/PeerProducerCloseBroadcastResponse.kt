/*
 * Pairs a participant id at tag 1 with an optional nested ProducerState at tag 2 in a proto3
 * message, and converts it through the companion ADAPTER. The string field follows the
 * empty-string-is-omitted rule. The nested field is handed to ProducerState.ADAPTER for sizing,
 * encoding, decoding and redaction, and null means it is absent. Unrecognised tags are preserved
 * in unknownFields, written last, and included in equality and hashing.
 */
package app.meeting.signaling

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.`internal`.sanitize
import okio.ByteString
import rtc.messages.ProducerState

class PeerProducerCloseBroadcastResponse(

  val participantId: String = "",
  val producerState: ProducerState? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerProducerCloseBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  // Builders are not generated for this message.
  @Deprecated(message = "Builders are not available", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerProducerCloseBroadcastResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (participantId != other.participantId) return false
    // producerState is compared with its own equals, and two null states count as equal.
    if (producerState != other.producerState) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participantId.hashCode()
      // A null state adds 0, so its hash equals that of a message whose state hashes to 0.
      result = result * 37 + (producerState?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """participant_id=${sanitize(participantId)}"""
    // The participant id is always printed, even when empty, but the state appears only when
    // present.
    if (producerState != null) result += """producer_state=$producerState"""
    return result.joinToString(prefix = "PeerProducerCloseBroadcastResponse{", separator = ", ",
        postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<PeerProducerCloseBroadcastResponse> = object :
        ProtoAdapter<PeerProducerCloseBroadcastResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerProducerCloseBroadcastResponse::class, 
      null,
      PROTO_3, 
      null
    ) {
      override fun encodedSize(`value`: PeerProducerCloseBroadcastResponse): Int {
        var size = value.unknownFields.size
        if (value.participantId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.participantId)
        // No null check is needed here: the nested adapter sizes null as 0 bytes, and otherwise
        // counts the key, the length prefix and the nested message's own encoded size.
        size += ProducerState.ADAPTER.encodedSizeWithTag(2, value.producerState)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PeerProducerCloseBroadcastResponse) {
        if (value.participantId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participantId)
        // For a null state encodeWithTag writes nothing, so the field simply disappears from the
        // bytes.
        ProducerState.ADAPTER.encodeWithTag(writer, 2, value.producerState)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: PeerProducerCloseBroadcastResponse) {
        writer.writeBytes(value.unknownFields)
        // The reverse writer emits unknown bytes, then tag 2, then tag 1, which yields tag 1, tag
        // 2 and the unknown bytes in that order in the final output.
        ProducerState.ADAPTER.encodeWithTag(writer, 2, value.producerState)
        if (value.participantId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participantId)
      }

      override fun decode(reader: ProtoReader): PeerProducerCloseBroadcastResponse {
        var participantId: String = ""
        var producerState: ProducerState? = null
        val unknownFields = reader.forEachTag { tag -> when (tag) {
          1 -> participantId = ProtoAdapter.STRING.decode(reader)
          // ProducerState's adapter decodes the nested bytes. A repeated tag 2 replaces the
          // earlier state.
          2 -> producerState = ProducerState.ADAPTER.decode(reader)
          else -> reader.readUnknownField(tag)
        } }
        return PeerProducerCloseBroadcastResponse(
          participantId = participantId,
          producerState = producerState,
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: PeerProducerCloseBroadcastResponse):
          PeerProducerCloseBroadcastResponse = PeerProducerCloseBroadcastResponse(
        participantId = value.participantId,
        producerState = value.producerState?.let(ProducerState.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
