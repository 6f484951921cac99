/*
 * Holds a proto3 request message with four fields and converts it to and from bytes through the
 * companion ADAPTER. The constructor keeps the declared fields plus any unknown fields met while
 * decoding, and equals, hashCode and toString all cover that same set. The adapter's size, encode
 * and decode methods must agree on tags 1 to 4. An empty producing_peer_id is never written and
 * the nullable fields are written only when set, so a default message encodes to its unknown
 * fields alone.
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
import rtc.messages.PreferredCodec

public class ConsumePeerRequest(
  public val producing_peer_id: String = "",
  public val _paused: Boolean? = null,
  public val producer_id: String? = null,
  public val preferred_codec: PreferredCodec? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ConsumePeerRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * This message has no builder, so any call fails; instances come only from the constructor or
   * decode.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConsumePeerRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (producing_peer_id != other.producing_peer_id) return false
    if (_paused != other._paused) return false
    if (producer_id != other.producer_id) return false
    if (preferred_codec != other.preferred_codec) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the base class, with 0 meaning not yet computed; a result that really
    // is 0 gets recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + producing_peer_id.hashCode()
      result = result * 37 + (_paused?.hashCode() ?: 0)
      result = result * 37 + (producer_id?.hashCode() ?: 0)
      result = result * 37 + (preferred_codec?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """producing_peer_id=${sanitize(producing_peer_id)}"""
    // The label leaves out the leading underscore of the property name.
    if (_paused != null) result += """paused=$_paused"""
    if (producer_id != null) result += """producer_id=${sanitize(producer_id)}"""
    if (preferred_codec != null) result += """preferred_codec=$preferred_codec"""
    return result.joinToString(prefix = "ConsumePeerRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ConsumePeerRequest> = object : ProtoAdapter<ConsumePeerRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ConsumePeerRequest::class, 
      null, 
      PROTO_3, 
      null, 
      null
    ) {
      override fun encodedSize(value: ConsumePeerRequest): Int {
        var size = value.unknownFields.size
        // Proto3 leaves a default string off the wire, so an empty id adds no bytes; null values
        // of the other fields add none either, through the library adapters.
        if (value.producing_peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.producing_peer_id)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value._paused)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.producer_id)
        size += PreferredCodec.ADAPTER.encodedSizeWithTag(4, value.preferred_codec)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ConsumePeerRequest) {
        if (value.producing_peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producing_peer_id)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value._paused)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.producer_id)
        PreferredCodec.ADAPTER.encodeWithTag(writer, 4, value.preferred_codec)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer back to front, so fields go in descending tag order
      // with unknown fields first, giving the same bytes as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: ConsumePeerRequest) {
        writer.writeBytes(value.unknownFields)
        PreferredCodec.ADAPTER.encodeWithTag(writer, 4, value.preferred_codec)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.producer_id)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value._paused)
        if (value.producing_peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producing_peer_id)
      }

      override fun decode(reader: ProtoReader): ConsumePeerRequest {
        var producing_peer_id: String = ""
        var _paused: Boolean? = null
        var producer_id: String? = null
        var preferred_codec: PreferredCodec? = null
        // A later value for the same tag overwrites an earlier one, and unrecognised tags are kept
        // and returned as the unknown fields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> producing_peer_id = ProtoAdapter.STRING.decode(reader)
            2 -> _paused = ProtoAdapter.BOOL.decode(reader)
            3 -> producer_id = ProtoAdapter.STRING.decode(reader)
            4 -> preferred_codec = PreferredCodec.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ConsumePeerRequest(
          producing_peer_id = producing_peer_id,
          _paused = _paused,
          producer_id = producer_id,
          preferred_codec = preferred_codec,
          unknownFields = unknownFields
        )
      }

      // Keeps both strings and the flag, redacts only the nested codec, and discards the unknown
      // fields.
      override fun redact(value: ConsumePeerRequest): ConsumePeerRequest = ConsumePeerRequest(
        producing_peer_id = value.producing_peer_id,
        _paused = value._paused,
        producer_id = value.producer_id,
        preferred_codec = value.preferred_codec?.let(PreferredCodec.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
