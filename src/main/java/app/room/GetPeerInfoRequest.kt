/*
 * Carries a single peer ID string under protobuf field 1 and converts it to and from bytes through
 * ADAPTER. An empty peer ID is the proto3 default and is left out of the bytes, so encodedSize and
 * both encode methods share the same check. decode reads the ID plus any unrecognised fields and
 * passes them to the constructor. That constructor is the only way to build an instance, since
 * newBuilder always throws.
 */
package app.room

import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize

public class GetPeerInfoRequest(
  @JvmField
  public val peerId: String = "",
  unknownFields: okio.ByteString = okio.ByteString.EMPTY
) : Message<GetPeerInfoRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  override fun toString(): String {
    val result = mutableListOf<String>()
    // peer_id is always printed, even when empty, and passes through sanitize first.
    result += """peer_id=${sanitize(peerId)}"""
    return result.joinToString(prefix = "GetPeerInfoRequest{", separator = ", ", postfix = "}")
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetPeerInfoRequest) return false
    // Unknown fields take part, so the same peer ID with different extra bytes compares unequal.
    if (unknownFields != other.unknownFields) return false
    if (peerId != other.peerId) return false
    return true
  }

  override fun hashCode(): Int {
    // hashCode caches the hash code (0 until computed), unknownFields holds the unknown fields
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Mixes the ID hash into the unknown-field hash with a factor of 37.
      result = result * 37 + peerId.hashCode()
      hashCode = result
    }
    return result
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetPeerInfoRequest> = object : ProtoAdapter<GetPeerInfoRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      GetPeerInfoRequest::class,
      null,
      Syntax.PROTO_3,
      null
    ) {
      public override fun encodedSize(`value`: GetPeerInfoRequest): Int {
        var size = value.unknownFields.size
        // For example, an ID such as "p1" adds 4 bytes: one key byte, one length byte and two
        // characters.
        if (value.peerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peerId)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: GetPeerInfoRequest) {
        if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peerId)
        writer.writeBytes(value.unknownFields)
      }

      // Reverse-order twin of encode(ProtoWriter): unknown fields first, then field 1.
      public override fun encode(writer: ReverseProtoWriter, `value`: GetPeerInfoRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peerId)
      }

      public override fun decode(reader: ProtoReader): GetPeerInfoRequest {
        var peerId: String = ""
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            // If field 1 appears more than once, the last value read is kept.
            1 -> peerId = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return GetPeerInfoRequest(
          peerId = peerId,
          unknownFields = unknownFields
        )
      }

      // Returns the same instance unchanged.
      public override fun redact(value: GetPeerInfoRequest): GetPeerInfoRequest = value
    }
  }
}
