/*
 * Reads and writes EnablePluginResponse as proto3 bytes, with plugin_id at tag 1 and enabled_by at
 * tag 2, each left out when empty. EnablePluginsResponse calls this adapter for every list
 * element. The size from encodedSize therefore also fixes the length prefix written before each
 * nested element, and it has to match the bytes that the encode methods produce.
 */
package plugin.store

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * LENGTH_DELIMITED is the wire type used when this message appears as a field inside another
 * message, as in EnablePluginsResponse.
 */
class EnablePluginResponseAdapter : ProtoAdapter<EnablePluginResponse>(
  FieldEncoding.LENGTH_DELIMITED,
  EnablePluginResponse::class,
  null,
  Syntax.PROTO_3,
  null,
  null
) {
  /**
   * An entry with plugin_id "p1" and enabled_by "u" sizes to (1 + 1 + 2) + (1 + 1 + 1) = 7 bytes
   * before unknown fields.
   */
  override fun encodedSize(`value`: EnablePluginResponse): Int {
    var size = value.unknownFields.size
    if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
    if (value.enabled_by != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.enabled_by)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: EnablePluginResponse) {
    if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
    if (value.enabled_by != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.enabled_by)
    writer.writeBytes(value.unknownFields)
  }

  // The reverse writer takes the fields last to first.
  override fun encode(writer: ReverseProtoWriter, `value`: EnablePluginResponse) {
    // Writing unknown fields first to the reverse writer leaves them last in the final bytes.
    writer.writeBytes(value.unknownFields)
    if (value.enabled_by != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.enabled_by)
    if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
  }

  override fun decode(reader: ProtoReader): EnablePluginResponse {
    var pluginId: String = ""
    var enabledBy: String = ""
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
        // A later tag 2 replaces an earlier one, and unrecognized tags are kept so they can be
        // encoded again.
        2 -> enabledBy = ProtoAdapter.STRING.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return EnablePluginResponse(
      plugin_id = pluginId,
      enabled_by = enabledBy,
      unknownFields = unknownFields
    )
  }

  /**
   * Only the unknown fields are removed; the redact in EnablePluginsResponse reaches this for each
   * element.
   */
  override fun redact(`value`: EnablePluginResponse): EnablePluginResponse = EnablePluginResponse(
    plugin_id = value.plugin_id,
    enabled_by = value.enabled_by,
    unknownFields = ByteString.EMPTY
  )
}
