/*
 * Models a proto3 request that carries a plugin ID, a store name and a list of StoreKeys to insert
 * under field 3, with unrecognised fields kept as raw bytes. It mirrors the get-keys request field
 * for field, with insertKeys in place of getKeys. The companion ADAPTER hands each list element to
 * StoreKeys.ADAPTER, so the wire shape of one element is decided there. The two strings follow
 * proto3 rules and are skipped when empty.
 */
package plugin.store

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

class PluginStoreInsertKeysRequest(
  @field:JvmField val pluginId: String = "",
  @field:JvmField val storeName: String = "",
  insertKeys: List<StoreKeys> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginStoreInsertKeysRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * The list is copied into an immutable list, so the list passed in, such as the one decode
   * fills, can change later without affecting this request.
   */
  @field:JvmField
  val insertKeys: List<StoreKeys> = immutableCopyOf("insert_keys", insertKeys)

  /**
   * Always throws, so a new request has to be made with the constructor.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in proto2 syntax.")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginStoreInsertKeysRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    if (storeName != other.storeName) return false
    // Order matters here: [a, b] and [b, a] make unequal requests.
    if (insertKeys != other.insertKeys) return false
    return true
  }

  /**
   * With a, b, c and d as the four hashes, the result is ((a*37+b)*37+c)*37+d. It is stored in the
   * base class so later calls return it at once, unless the result is zero.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result != 0) return result
    result = unknownFields.hashCode()
    result = result * 37 + pluginId.hashCode()
    result = result * 37 + storeName.hashCode()
    result = result * 37 + insertKeys.hashCode()
    super.hashCode = result
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (pluginId != "") result += """plugin_id=${sanitize(pluginId)}"""
    if (storeName != "") result += """store_name=${sanitize(storeName)}"""
    // Elements print through the toString of StoreKeys, and only when the list is non-empty.
    if (insertKeys.isNotEmpty()) result += """insert_keys=$insertKeys"""
    return result.joinToString(prefix = "PluginStoreInsertKeysRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PluginStoreInsertKeysRequest> = object : ProtoAdapter<PluginStoreInsertKeysRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      PluginStoreInsertKeysRequest::class,
      null,
      Syntax.PROTO_3,
      null,
    ) {
      override fun encodedSize(`value`: PluginStoreInsertKeysRequest): Int {
        var size = value.unknownFields.size
        if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
        if (value.storeName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.storeName)
        // An empty list adds 0. Otherwise each element adds its own tag, length prefix and encoded
        // StoreKeys body.
        size += StoreKeys.ADAPTER.asRepeated().encodedSizeWithTag(3, value.insertKeys)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PluginStoreInsertKeysRequest) {
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
        if (value.storeName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.storeName)
        // The forward order puts field 1, then field 2, then every field-3 element, then the
        // unknown bytes.
        StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.insertKeys)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: PluginStoreInsertKeysRequest) {
        writer.writeBytes(value.unknownFields)
        // This is written between the unknown bytes and field 2 so that the prepending writer ends
        // with the forward layout.
        StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.insertKeys)
        if (value.storeName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.storeName)
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
      }

      override fun decode(reader: ProtoReader): PluginStoreInsertKeysRequest {
        var pluginId: String = ""
        var storeName: String = ""
        val insertKeys = mutableListOf<StoreKeys>()
        // Each field-3 record adds one element in arrival order, and a tag 1 or 2 seen twice keeps
        // the later value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> pluginId = ProtoAdapter.STRING.decode(reader)
            2 -> storeName = ProtoAdapter.STRING.decode(reader)
            3 -> insertKeys.add(StoreKeys.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return PluginStoreInsertKeysRequest(
          pluginId = pluginId,
          storeName = storeName,
          insertKeys = insertKeys,
          unknownFields = unknownFields,
        )
      }

      // Elements are redacted by StoreKeys.ADAPTER, the strings are kept, and the unknown bytes
      // are cleared.
      override fun redact(`value`: PluginStoreInsertKeysRequest): PluginStoreInsertKeysRequest =
          PluginStoreInsertKeysRequest(
        pluginId = value.pluginId,
        storeName = value.storeName,
        insertKeys = value.insertKeys.redactElements(StoreKeys.ADAPTER),
        unknownFields = ByteString.EMPTY,
      )
    }
  }
}
