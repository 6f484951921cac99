/*
 * Holds a plugin id string and an opaque byte payload as an immutable proto3 message, with a Wire
 * adapter that turns it into protobuf bytes and back. Instances come only from the constructor,
 * since no builder exists. ADAPTER.decode reads tags into locals and then constructs the object.
 * Both encoders and encodedSize skip fields left at their defaults, and they carry along any
 * unknown bytes kept from an earlier decode.
 */
package plugin.store

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import okio.ByteString

class PluginEventResponse(
  @JvmField
  val pluginId: String = "",
  @JvmField
  val pluginData: ByteString = ByteString.EMPTY,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginEventResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * The builder type argument is Nothing, so this always throws AssertionError; make changed
   * copies through the constructor instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginEventResponse) return false
    // Retained unknown bytes count toward equality, so two messages with the same id and payload
    // but different unknown fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    if (pluginData != other.pluginData) return false
    return true
  }

  override fun hashCode(): Int {
    // The base class caches the hash in this field, and 0 means not yet computed, so a hash that
    // truly comes out 0 is recomputed on each call. The fields must be chained in the same set as
    // equals uses.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pluginId.hashCode()
      result = result * 37 + pluginData.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The id is passed through sanitize, while the payload uses ByteString's own toString; both
    // appear even when empty.
    result += """plugin_id=${sanitize(pluginId)}"""
    result += """plugin_data=$pluginData"""
    return result.joinToString(prefix = "PluginEventResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PluginEventResponse> = object : ProtoAdapter<PluginEventResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PluginEventResponse::class, 
      null, 
      Syntax.PROTO_3, 
      null
    ) {
      // This must count exactly the bytes encode writes, using the same default tests. For
      // example, pluginId "ab" takes 1 tag byte, 1 length byte and 2 data bytes, which is 4; a
      // 3-byte pluginData adds 5, for 9 plus any unknown bytes.
      override fun encodedSize(value: PluginEventResponse): Int {
        var size = value.unknownFields.size
        if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
        if (value.pluginData != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.pluginData)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PluginEventResponse) {
        // Fields holding their default value are not written.
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
        if (value.pluginData != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.pluginData)
        // Unknown fields from an earlier decode are written after the known ones.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: PluginEventResponse) {
        // The reverse writer takes the fields last to first.
        writer.writeBytes(value.unknownFields)
        if (value.pluginData != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.pluginData)
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
      }

      override fun decode(reader: ProtoReader): PluginEventResponse {
        var pluginId = ""
        var pluginData = ByteString.EMPTY
        // The token from beginMessage must be handed to endMessageAndGetUnknownFields below to get
        // the unknown bytes read in between.
        val token = reader.beginMessage()
        while (true) {
          // nextTag returns -1 at the end of this message. A second tag 1 or 2 overwrites the
          // earlier value, and any other tag number is stored as unknown bytes.
          when (val tag = reader.nextTag()) {
            -1 -> break
            1 -> pluginId = ProtoAdapter.STRING.decode(reader)
            2 -> pluginData = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PluginEventResponse(
          pluginId = pluginId,
          pluginData = pluginData,
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Only the unknown bytes are dropped; both known fields pass through unchanged.
      override fun redact(value: PluginEventResponse): PluginEventResponse = PluginEventResponse(
        pluginId = value.pluginId,
        pluginData = value.pluginData,
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
