/*
 * Carries the parameters for creating a transport as an immutable protocol buffers message and
 * converts it to and from proto3 bytes. consuming is a plain boolean that is written only when
 * true. force_tcp is nullable, so false and absent stay distinguishable on the wire. The nested
 * description message is sized, written and read through its own adapter. The size method, both
 * writers and the decoder must agree on tags 1 to 3 for values to round-trip.
 */
package rtc.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class CreateTransportRequest(
  val consuming: Boolean = false,
  val force_tcp: Boolean? = null,
  val description: SessionDescription2? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CreateTransportRequest, Nothing>(ADAPTER, unknownFields) {
  // This message has no builder type.
  override fun newBuilder(): Nothing = throw UnsupportedOperationException()

  /**
   * Unknown bytes take part in equality, so a decoded request that carried unrecognised tags does
   * not equal one built locally with the same fields.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CreateTransportRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (consuming != other.consuming) return false
    if (force_tcp != other.force_tcp) return false
    if (description != other.description) return false
    return true
  }

  /**
   * force_tcp and description may be null, and a null hashes to 0. The result is cached, with zero
   * treated as not yet computed.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + consuming.hashCode()
      result = result * 37 + force_tcp.hashCode()
      result = result * 37 + description.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """consuming=$consuming"""
    if (force_tcp != null) result += """force_tcp=$force_tcp"""
    if (description != null) result += """description=$description"""
    return result.joinToString(prefix = "CreateTransportRequest{", separator = ", ", postfix = "}")
  }

  class CreateTransportRequestAdapter : ProtoAdapter<CreateTransportRequest>(
    FieldEncoding.LENGTH_DELIMITED,
    CreateTransportRequest::class,
    null,
    Syntax.PROTO_3,
    null
  ) {
    override fun encodedSize(`value`: CreateTransportRequest): Int {
      var size = value.unknownFields.size
      // For example, consuming=true and force_tcp=false with no description cost 2 + 2 = 4 bytes,
      // while consuming=false with force_tcp=null encodes to nothing.
      if (value.consuming != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.consuming)
      size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.force_tcp)
      if (value.description != null) size += SessionDescription2.ADAPTER.encodedSizeWithTag(3,
          value.description)
      return size
    }

    override fun encode(writer: ProtoWriter, `value`: CreateTransportRequest) {
      if (value.consuming != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.consuming)
      ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.force_tcp)
      if (value.description != null) SessionDescription2.ADAPTER.encodeWithTag(writer, 3,
          value.description)
      writer.writeBytes(value.unknownFields)
    }

    /**
     * Mirrors the forward encoder in reverse, from the unknown bytes down to tag 1, because the
     * reverse writer fills its buffer from the end.
     */
    override fun encode(writer: ReverseProtoWriter, `value`: CreateTransportRequest) {
      writer.writeBytes(value.unknownFields)
      if (value.description != null) SessionDescription2.ADAPTER.encodeWithTag(writer, 3,
          value.description)
      ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.force_tcp)
      if (value.consuming != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.consuming)
    }

    override fun decode(reader: ProtoReader): CreateTransportRequest {
      var consuming: Boolean = false
      var force_tcp: Boolean? = null
      var description: SessionDescription2? = null
      // If tag 2 never appears, force_tcp stays null, so the decoded value tells an explicit false
      // apart from an absent flag.
      val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          1 -> consuming = ProtoAdapter.BOOL.decode(reader)
          2 -> force_tcp = ProtoAdapter.BOOL.decode(reader)
          3 -> description = SessionDescription2.ADAPTER.decode(reader)
          else -> reader.readUnknownField(tag)
        }
      }
      return CreateTransportRequest(
        consuming = consuming,
        force_tcp = force_tcp,
        description = description,
        unknownFields = unknownFields
      )
    }

    /**
     * Only the nested description is redacted further; both booleans are kept and the unknown
     * bytes are discarded.
     */
    override fun redact(`value`: CreateTransportRequest): CreateTransportRequest = CreateTransportRequest(
      consuming = value.consuming,
      force_tcp = value.force_tcp,
      description = value.description?.let(SessionDescription2.ADAPTER::redact),
      unknownFields = ByteString.EMPTY
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<CreateTransportRequest> = CreateTransportRequestAdapter()
  }
}
