/*
 * Describes one consumer as an immutable protocol buffers message: a string id plus two optional
 * nested messages, each encoded through its own adapter. The adapter object in ADAPTER sizes,
 * encodes in both directions and decodes these three tags. Every method must skip the same
 * defaults so that the computed size matches the bytes written. An empty consumer_id and absent
 * nested messages produce no bytes, so a default instance encodes to just its unknown fields.
 * Unrecognised tags are kept through decode and re-emitted on encode.
 */
package rtc.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

class ConsumerState(
  val consumer_id: String = "",
  val producer_state: ProducerState? = null,
  val producer_track: ProducerTrack? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ConsumerState, Nothing>(ADAPTER, unknownFields) {
  // This message has no builder type.
  override fun newBuilder(): Nothing = throw UnsupportedOperationException()

  /**
   * Nested messages are compared with their own equals, and unknownFields must match byte for
   * byte.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConsumerState) return false
    if (unknownFields != other.unknownFields) return false
    if (consumer_id != other.consumer_id) return false
    if (producer_state != other.producer_state) return false
    if (producer_track != other.producer_track) return false
    return true
  }

  /**
   * A null nested field contributes 0 through Kotlin's nullable hashCode. The total is cached,
   * with zero meaning not yet computed.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + consumer_id.hashCode()
      result = result * 37 + producer_state.hashCode()
      result = result * 37 + producer_track.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Leaves out absent nested messages instead of printing null, and passes the id through
   * sanitize.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """consumer_id=${sanitize(consumer_id)}"""
    if (producer_state != null) result += """producer_state=$producer_state"""
    if (producer_track != null) result += """producer_track=$producer_track"""
    return result.joinToString(prefix = "ConsumerState{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ConsumerState> = object : ProtoAdapter<ConsumerState>(
      FieldEncoding.LENGTH_DELIMITED,
      ConsumerState::class,
      null,
      Syntax.PROTO_3,
      null
    ) {
      override fun encodedSize(`value`: ConsumerState): Int {
        var size = value.unknownFields.size
        // Each nested field costs its tag byte, a length prefix and the nested encodedSize. For
        // example, consumer_id "c1" alone costs 1 + 1 + 2 = 4 bytes.
        if (value.consumer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.consumer_id)
        if (value.producer_state != null) size += ProducerState.ADAPTER.encodedSizeWithTag(2,
            value.producer_state)
        if (value.producer_track != null) size += ProducerTrack.ADAPTER.encodedSizeWithTag(3,
            value.producer_track)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ConsumerState) {
        if (value.consumer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.consumer_id)
        if (value.producer_state != null) ProducerState.ADAPTER.encodeWithTag(writer, 2,
            value.producer_state)
        if (value.producer_track != null) ProducerTrack.ADAPTER.encodeWithTag(writer, 3,
            value.producer_track)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer prepends, so the unknown bytes go first and fields follow in descending
      // tag order, leaving tag 1 first in the output.
      override fun encode(writer: ReverseProtoWriter, `value`: ConsumerState) {
        writer.writeBytes(value.unknownFields)
        if (value.producer_track != null) ProducerTrack.ADAPTER.encodeWithTag(writer, 3,
            value.producer_track)
        if (value.producer_state != null) ProducerState.ADAPTER.encodeWithTag(writer, 2,
            value.producer_state)
        if (value.consumer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.consumer_id)
      }

      override fun decode(reader: ProtoReader): ConsumerState {
        var consumer_id: String = ""
        var producer_state: ProducerState? = null
        var producer_track: ProducerTrack? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> consumer_id = ProtoAdapter.STRING.decode(reader)
            // A repeated tag 2 or 3 replaces the earlier nested message instead of merging into
            // it.
            2 -> producer_state = ProducerState.ADAPTER.decode(reader)
            3 -> producer_track = ProducerTrack.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ConsumerState(
          consumer_id = consumer_id,
          producer_state = producer_state,
          producer_track = producer_track,
          unknownFields = unknownFields
        )
      }

      // Redaction recurses into each present nested message through that message's adapter redact,
      // and clears this level's unknown fields.
      override fun redact(`value`: ConsumerState): ConsumerState = ConsumerState(
        consumer_id = value.consumer_id,
        producer_state = value.producer_state?.let(ProducerState.ADAPTER::redact),
        producer_track = value.producer_track?.let(ProducerTrack.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
