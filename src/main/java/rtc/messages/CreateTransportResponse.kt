/*
 * Holds the result of creating a transport as an immutable protocol buffers message: a transport
 * id, an optional nested description and an optional transcription flag. Its adapter computes
 * sizes, writes forward or in reverse, and decodes tags 1 to 3. All these paths must skip the same
 * default values so that encodedSize matches what is written. An empty transport_id is never
 * written, whereas transcription_enabled is written whenever it is non-null, false included.
 * Unrecognised tags are kept on decode and appended again on encode.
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

class CreateTransportResponse(
  val transport_id: String = "",
  val description: SessionDescription2? = null,
  val transcription_enabled: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CreateTransportResponse, Nothing>(ADAPTER, unknownFields) {
  // This message has no builder type.
  override fun newBuilder(): Nothing = throw UnsupportedOperationException()

  /**
   * Compares the nested description with its own equals and requires matching unknownFields.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CreateTransportResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (transport_id != other.transport_id) return false
    if (description != other.description) return false
    if (transcription_enabled != other.transcription_enabled) return false
    return true
  }

  /**
   * Computed once and stored in the base class field. Because zero marks the value as missing, a
   * zero result is never cached.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + transport_id.hashCode()
      result = result * 37 + description.hashCode()
      result = result * 37 + transcription_enabled.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * transport_id is always printed, even when empty, while null fields are left out.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """transport_id=${sanitize(transport_id)}"""
    if (description != null) result += """description=$description"""
    if (transcription_enabled != null) result += """transcription_enabled=$transcription_enabled"""
    return result.joinToString(prefix = "CreateTransportResponse{", separator = ", ", postfix = "}")
  }

  class CreateTransportResponseAdapter : ProtoAdapter<CreateTransportResponse>(
    FieldEncoding.LENGTH_DELIMITED,
    CreateTransportResponse::class,
    null,
    Syntax.PROTO_3,
    null
  ) {
    /**
     * For example, transport_id "t1" with transcription_enabled=false and no description sizes to
     * 4 + 2 = 6 bytes.
     */
    override fun encodedSize(`value`: CreateTransportResponse): Int {
      var size = value.unknownFields.size
      if (value.transport_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
          value.transport_id)
      if (value.description != null) size += SessionDescription2.ADAPTER.encodedSizeWithTag(2,
          value.description)
      size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.transcription_enabled)
      return size
    }

    override fun encode(writer: ProtoWriter, `value`: CreateTransportResponse) {
      if (value.transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
          value.transport_id)
      if (value.description != null) SessionDescription2.ADAPTER.encodeWithTag(writer, 2,
          value.description)
      ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.transcription_enabled)
      writer.writeBytes(value.unknownFields)
    }

    /**
     * The reverse writer prepends, so the unknown bytes are written first and tags follow in
     * descending order, ending with tag 1 at the front.
     */
    override fun encode(writer: ReverseProtoWriter, `value`: CreateTransportResponse) {
      writer.writeBytes(value.unknownFields)
      ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.transcription_enabled)
      if (value.description != null) SessionDescription2.ADAPTER.encodeWithTag(writer, 2,
          value.description)
      if (value.transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
          value.transport_id)
    }

    override fun decode(reader: ProtoReader): CreateTransportResponse {
      var transport_id: String = ""
      var description: SessionDescription2? = null
      var transcription_enabled: Boolean? = null
      // Fields keep their defaults when absent. A repeated tag keeps its last value, and
      // unrecognised tags accumulate into the returned bytes.
      val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          1 -> transport_id = ProtoAdapter.STRING.decode(reader)
          2 -> description = SessionDescription2.ADAPTER.decode(reader)
          3 -> transcription_enabled = ProtoAdapter.BOOL.decode(reader)
          else -> reader.readUnknownField(tag)
        }
      }
      return CreateTransportResponse(
        transport_id = transport_id,
        description = description,
        transcription_enabled = transcription_enabled,
        unknownFields = unknownFields
      )
    }

    /**
     * Returns a copy with the description redacted by its own adapter and the unknown bytes
     * cleared; the id and flag are kept.
     */
    override fun redact(`value`: CreateTransportResponse): CreateTransportResponse = CreateTransportResponse(
      transport_id = value.transport_id,
      description = value.description?.let(SessionDescription2.ADAPTER::redact),
      transcription_enabled = value.transcription_enabled,
      unknownFields = ByteString.EMPTY
    )
  }

  /**
   * Holds the single adapter instance that the Message constructor receives and that callers use
   * to encode and decode.
   */
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<CreateTransportResponse> = CreateTransportResponseAdapter()
  }
}
