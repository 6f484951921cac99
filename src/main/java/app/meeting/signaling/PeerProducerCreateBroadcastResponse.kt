/*
 * Holds a proto3 response with a participant id and a producer state, converted to and from bytes
 * by the companion ADAPTER. Size, forward encode and reverse encode each skip an empty
 * participant_id and a null producer_state, and they must keep the same tests for the computed
 * size to match the bytes written. Decoding starts from those same defaults, so a field absent on
 * the wire comes back as the empty string or null.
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

public class PeerProducerCreateBroadcastResponse(
  public val participant_id: String = "",
  public val producer_state: ProducerState? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerProducerCreateBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Builders are not supported; calling this always throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerProducerCreateBroadcastResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (participant_id != other.participant_id) return false
    if (producer_state != other.producer_state) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode doubles as the cache and 0 marks it empty, so the hash is computed once per
    // instance unless it comes out as 0.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participant_id.hashCode()
      result = result * 37 + (producer_state?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The id is always listed, even when empty, and passed through sanitize; the state appears
    // only when set.
    result += """participant_id=${sanitize(participant_id)}"""
    if (producer_state != null) result += """producer_state=$producer_state"""
    return result.joinToString(prefix = "PeerProducerCreateBroadcastResponse{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PeerProducerCreateBroadcastResponse> = object :
        ProtoAdapter<PeerProducerCreateBroadcastResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerProducerCreateBroadcastResponse::class, 
      null, 
      PROTO_3, 
      null, 
      null
    ) {
      override fun encodedSize(value: PeerProducerCreateBroadcastResponse): Int {
        var size = value.unknownFields.size
        if (value.participant_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.participant_id)
        if (value.producer_state != null) size += ProducerState.ADAPTER.encodedSizeWithTag(2, value.producer_state)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PeerProducerCreateBroadcastResponse) {
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participant_id)
        if (value.producer_state != null) ProducerState.ADAPTER.encodeWithTag(writer, 2, value.producer_state)
        writer.writeBytes(value.unknownFields)
      }

      // Writes back to front, so unknown fields come first here and end up last in the output,
      // after tag 1 and tag 2.
      override fun encode(writer: ReverseProtoWriter, value: PeerProducerCreateBroadcastResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.producer_state != null) ProducerState.ADAPTER.encodeWithTag(writer, 2, value.producer_state)
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participant_id)
      }

      override fun decode(reader: ProtoReader): PeerProducerCreateBroadcastResponse {
        var participant_id: String = ""
        var producer_state: ProducerState? = null
        // Unknown tags are read into the returned unknown fields instead of being dropped, so
        // re-encoding passes them on.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> participant_id = ProtoAdapter.STRING.decode(reader)
            2 -> producer_state = ProducerState.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerProducerCreateBroadcastResponse(
          participant_id = participant_id,
          producer_state = producer_state,
          unknownFields = unknownFields
        )
      }

      // Only the nested state is redacted; the id stays as it is and the unknown fields are
      // cleared.
      override fun redact(value: PeerProducerCreateBroadcastResponse): PeerProducerCreateBroadcastResponse =
          PeerProducerCreateBroadcastResponse(
        participant_id = value.participant_id,
        producer_state = value.producer_state?.let(ProducerState.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
