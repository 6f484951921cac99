/*
 * Models a proto3 request naming a plugin (field 1) and a store (field 2), and keeps any
 * unrecognised fields as raw bytes. The companion ADAPTER writes only non-empty strings and reads
 * them back with empty defaults, so an empty field and an absent one look the same after a round
 * trip. equals, hashCode and toString read the same values the adapter carries.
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

class PluginStoreDeleteRequest(
  @field:JvmField val pluginId: String = "",
  @field:JvmField val storeName: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginStoreDeleteRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws, so a changed request has to be built with the constructor instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in proto2 syntax.")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginStoreDeleteRequest) return false
    // Leftover bytes count here, so two requests with equal strings but different unknown fields
    // are not equal.
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    if (storeName != other.storeName) return false
    return true
  }

  /**
   * The hash is cached in the base class, and zero means it has not been computed yet, so a true
   * hash of zero is recomputed on each call. The mix is (unknownFields*37 + pluginId)*37 +
   * storeName.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result != 0) return result
    result = unknownFields.hashCode()
    result = result * 37 + pluginId.hashCode()
    result = result * 37 + storeName.hashCode()
    super.hashCode = result
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (pluginId != "") result += """plugin_id=${sanitize(pluginId)}"""
    if (storeName != "") result += """store_name=${sanitize(storeName)}"""
    return result.joinToString(prefix = "PluginStoreDeleteRequest{", separator = ", ", postfix =
        "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PluginStoreDeleteRequest> = object : ProtoAdapter<PluginStoreDeleteRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      PluginStoreDeleteRequest::class,
      null,
      Syntax.PROTO_3,
      null,
    ) {
      override fun encodedSize(`value`: PluginStoreDeleteRequest): Int {
        var size = value.unknownFields.size
        // A non-empty string adds a one-byte tag, a varint length and its UTF-8 bytes; for
        // example, pluginId "abc" adds 1+1+3 = 5.
        if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
        if (value.storeName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.storeName)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PluginStoreDeleteRequest) {
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
        if (value.storeName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.storeName)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: PluginStoreDeleteRequest) {
        // The reverse writer fills from the end, so fields go in backwards to come out in the
        // forward order: 1, 2, then the unknown bytes.
        writer.writeBytes(value.unknownFields)
        if (value.storeName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.storeName)
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
      }

      override fun decode(reader: ProtoReader): PluginStoreDeleteRequest {
        var pluginId: String = ""
        var storeName: String = ""
        // A tag that appears twice overwrites the earlier value, and unknown tags are gathered
        // into the bytes that forEachTag returns.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> pluginId = ProtoAdapter.STRING.decode(reader)
            2 -> storeName = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PluginStoreDeleteRequest(
          pluginId = pluginId,
          storeName = storeName,
          unknownFields = unknownFields,
        )
      }

      // No field is marked for redaction, so only the unknown bytes are dropped.
      override fun redact(`value`: PluginStoreDeleteRequest): PluginStoreDeleteRequest =
          PluginStoreDeleteRequest(
        pluginId = value.pluginId,
        storeName = value.storeName,
        unknownFields = ByteString.EMPTY,
      )
    }
  }
}
