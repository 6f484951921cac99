/*
 * Defines a proto3 message with three string fields, on tags 1 to 3, together with the Wire
 * adapter that sizes, writes, reads and redacts it. Empty strings are never written, so a field
 * that is absent and a field that is empty decode the same way. Unrecognised tags are kept in
 * unknownFields and written back out on encode. Builders aren't supported, so instances come only
 * from the constructors or from decode.
 */
package stage

import okio.ByteString
import strings.ToStringHelper
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

public class StageRequest(
  @JvmField
  public val display_name: String,
  @JvmField
  public val user_id: String,
  @JvmField
  public val peer_id: String,
  unknownFields: ByteString,
) : Message<StageRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Gives the proto3 default: all three strings empty and no unknown fields.
   */
  public constructor() : this("", "", "", ByteString.EMPTY)

  /**
   * Throws on every call, so a changed copy has to be built through the primary constructor.
   */
  public override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  /**
   * unknownFields takes part in equality. Two messages with the same three strings are unequal if
   * one of them was decoded with extra fields.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StageRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (display_name != other.display_name) return false
    if (user_id != other.user_id) return false
    if (peer_id != other.peer_id) return false
    return true
  }

  public override fun hashCode(): Int {
    // hashCode caches the hash, and 0 means not yet computed, so a hash that really is 0 is recomputed on
    // every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Starts from unknownFields' hash, then for each field multiplies by 37 and adds that
      // field's hash, in tag order.
      result = result * 37 + display_name.hashCode()
      result = result * 37 + user_id.hashCode()
      result = result * 37 + peer_id.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    ToStringHelper.addField(display_name, "display_name=", result)
    ToStringHelper.addField(user_id, "user_id=", result)
    ToStringHelper.addField(peer_id, "peer_id=", result)
    return result.joinToString(prefix = "StageRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<StageRequest> = object : ProtoAdapter<StageRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      StageRequest::class,
      null,
      Syntax.PROTO_3,
      null
    ) {
      // This must skip exactly the fields that encode(ProtoWriter) skips, or the computed size won't match the bytes
      // written.
      public override fun encodedSize(`value`: StageRequest): Int {
        var size = value.unknownFields.size
        // Example: display_name "ab" with the other fields empty costs one tag byte, one length
        // byte and two data bytes. The total is 4 plus unknownFields.size.
        if (value.display_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.display_name)
        if (value.user_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.user_id)
        if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.peer_id)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: StageRequest) {
        // Known fields are written in tag order 1, 2, 3, and the unknown bytes are appended after
        // them.
        if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.display_name)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.peer_id)
        writer.writeBytes(value.unknownFields)
      }

      // Writes in the exact reverse of encode(ProtoWriter): unknown fields first, then tags 3, 2 and 1.
      public override fun encode(writer: ReverseProtoWriter, `value`: StageRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.peer_id)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
        if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.display_name)
      }

      public override fun decode(reader: ProtoReader): StageRequest {
        var display_name: String = ""
        var user_id: String = ""
        var peer_id: String = ""
        // The token from beginMessage must be passed to endMessageAndGetUnknownFields. That call
        // returns the unknown bytes gathered for this message.
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          // Unrecognised tags go to reader.readUnknownField and end up in unknownFields through token. A repeated
          // known tag keeps its last value, and an absent one stays "".
          when (tag) {
            1 -> display_name = ProtoAdapter.STRING.decode(reader)
            2 -> user_id = ProtoAdapter.STRING.decode(reader)
            3 -> peer_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return StageRequest(
          display_name = display_name,
          user_id = user_id,
          peer_id = peer_id,
          unknownFields = unknownFields
        )
      }

      // Returns the same instance unchanged, since no field here is marked for redaction.
      public override fun redact(value: StageRequest): StageRequest = value
    }
  }
}
