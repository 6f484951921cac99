/*
 * Converts DisablePluginResponse to and from proto3 wire bytes, with plugin_id as field 1 and
 * disabled_by as field 2. encodedSize has to count exactly what the two encode methods write,
 * because a writer sizes a length prefix from it. All three skip a field whose value is the empty
 * string, and decode restores that default when the tag is absent. Unknown tags read during decode
 * are kept and written back after the known fields.
 */
package plugin.store

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class DisablePluginResponseAdapter : ProtoAdapter<DisablePluginResponse>(
  FieldEncoding.LENGTH_DELIMITED,
  DisablePluginResponse::class,
  null,
  Syntax.PROTO_3,
  null,
  null
) {
  /**
   * Worked size: plugin_id "p1" and disabled_by "admin" give 1 tag byte + 1 length byte + 2 = 4
   * and 1 + 1 + 5 = 7, so 11 bytes plus any unknown fields.
   */
  override fun encodedSize(`value`: DisablePluginResponse): Int {
    var size = value.unknownFields.size
    if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
    if (value.disabled_by != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.disabled_by)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: DisablePluginResponse) {
    if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
    if (value.disabled_by != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.disabled_by)
    writer.writeBytes(value.unknownFields)
  }

  // The reverse writer takes the fields last to first.
  override fun encode(writer: ReverseProtoWriter, `value`: DisablePluginResponse) {
    // Unknown fields are written first here so that, once the reversed buffer is read forward,
    // they sit after fields 1 and 2, as in the forward encode.
    writer.writeBytes(value.unknownFields)
    if (value.disabled_by != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.disabled_by)
    if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
  }

  override fun decode(reader: ProtoReader): DisablePluginResponse {
    var pluginId: String = ""
    var disabledBy: String = ""
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        // If tag 1 appears more than once, each later value overwrites the earlier, so the last
        // occurrence wins; the same holds for tag 2.
        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
        2 -> disabledBy = ProtoAdapter.STRING.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return DisablePluginResponse(
      plugin_id = pluginId,
      disabled_by = disabledBy,
      unknownFields = unknownFields
    )
  }

  /**
   * Keeps both strings as they are and only drops the unknown fields.
   */
  override fun redact(`value`: DisablePluginResponse): DisablePluginResponse = DisablePluginResponse(
    plugin_id = value.plugin_id,
    disabled_by = value.disabled_by,
    unknownFields = ByteString.EMPTY
  )
}
