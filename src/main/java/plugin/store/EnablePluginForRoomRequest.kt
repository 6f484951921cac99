/*
 * Represents a request that names one plugin to enable for a room, as a proto3 message with a
 * single string field, plugin_id, at tag 1. The class stores the value and defines equality,
 * hashing and text form over it and the unknown fields. The anonymous ADAPTER in the companion
 * turns the message into bytes and back. An empty plugin_id is never written and decodes back to
 * the empty string, so the default and an absent field cannot be told apart.
 */
package plugin.store

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

class EnablePluginForRoomRequest(
    @JvmField val plugin_id: String = "",
    unknownFields: ByteString = ByteString.EMPTY
) : Message<EnablePluginForRoomRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Throws on every call, so copies must be made with the constructor.
   */
  override fun newBuilder(): Nothing = throw UnsupportedOperationException()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnablePluginForRoomRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // The result is cached in the base class field, where 0 means not yet computed; unknown fields
    // are folded in first, then plugin_id with factor 37.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + plugin_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${sanitize(plugin_id)}"""
    return result.joinToString(prefix = "EnablePluginForRoomRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EnablePluginForRoomRequest> = object : ProtoAdapter<EnablePluginForRoomRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      EnablePluginForRoomRequest::class, 
      null, 
      Syntax.PROTO_3, 
      null, 
      null
    ) {
      override fun encodedSize(`value`: EnablePluginForRoomRequest): Int {
        var size = value.unknownFields.size
        // A six-byte plugin_id such as "abcdef" adds 1 tag byte + 1 length byte + 6 = 8 bytes.
        if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: EnablePluginForRoomRequest) {
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: EnablePluginForRoomRequest) {
        // Unknown fields are written first because the reverse writer puts earlier writes later in
        // the output, which keeps them after field 1 as in the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
      }

      override fun decode(reader: ProtoReader): EnablePluginForRoomRequest {
        var pluginId: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag 1 overwrites the earlier value. Any other tag is stored by
            // readUnknownField and ends up in the unknownFields that forEachTag returns.
            1 -> pluginId = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return EnablePluginForRoomRequest(
          plugin_id = pluginId,
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: EnablePluginForRoomRequest): EnablePluginForRoomRequest = EnablePluginForRoomRequest(
        plugin_id = value.plugin_id,
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
