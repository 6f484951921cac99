/*
 * Models a proto3 request that names a plugin and a store and carries a list of StoreKeys messages
 * under field 3, keeping unrecognised fields as raw bytes. The list is copied at construction, so
 * the mutable list built while decoding cannot change an instance later. The companion ADAPTER
 * encodes each list element as its own tagged field-3 record through StoreKeys.ADAPTER and
 * rebuilds the list in wire order. equals, hashCode and toString cover the same four values.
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

class PluginStoreGetKeysRequest(
  @field:JvmField val pluginId: String = "",
  @field:JvmField val storeName: String = "",
  getKeys: List<StoreKeys> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginStoreGetKeysRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Holds an immutable copy of the constructor argument, so callers and decode can keep changing
   * their own list.
   */
  @field:JvmField
  val getKeys: List<StoreKeys> = immutableCopyOf("get_keys", getKeys)

  /**
   * Always throws, so a new request has to be built through the constructor instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in proto2 syntax.")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginStoreGetKeysRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    if (storeName != other.storeName) return false
    // List equality compares element by element in order, so the same keys in another order make
    // unequal requests.
    if (getKeys != other.getKeys) return false
    return true
  }

  /**
   * The hash is cached in the base class, with zero meaning not yet computed. The list's hash is
   * mixed in last, after unknownFields, pluginId and storeName, each step multiplying by 37.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result != 0) return result
    result = unknownFields.hashCode()
    result = result * 37 + pluginId.hashCode()
    result = result * 37 + storeName.hashCode()
    result = result * 37 + getKeys.hashCode()
    super.hashCode = result
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (pluginId != "") result += """plugin_id=${sanitize(pluginId)}"""
    if (storeName != "") result += """store_name=${sanitize(storeName)}"""
    // The list is printed with its own toString, and only when it is non-empty.
    if (getKeys.isNotEmpty()) result += """get_keys=$getKeys"""
    return result.joinToString(prefix = "PluginStoreGetKeysRequest{", separator = ", ", postfix =
        "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PluginStoreGetKeysRequest> = object : ProtoAdapter<PluginStoreGetKeysRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      PluginStoreGetKeysRequest::class,
      null,
      Syntax.PROTO_3,
      null,
    ) {
      override fun encodedSize(`value`: PluginStoreGetKeysRequest): Int {
        var size = value.unknownFields.size
        if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
        if (value.storeName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.storeName)
        // This has no emptiness guard because the repeated adapter adds nothing for an empty list.
        // Otherwise it adds a tag, a length and a body for each element, so two keys cost the same
        // as two separate field-3 records.
        size += StoreKeys.ADAPTER.asRepeated().encodedSizeWithTag(3, value.getKeys)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PluginStoreGetKeysRequest) {
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
        if (value.storeName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.storeName)
        StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.getKeys)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: PluginStoreGetKeysRequest) {
        writer.writeBytes(value.unknownFields)
        // This is written before fields 2 and 1 because the reverse writer prepends, which leaves
        // field 3 after them in the final bytes.
        StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.getKeys)
        if (value.storeName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.storeName)
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
      }

      override fun decode(reader: ProtoReader): PluginStoreGetKeysRequest {
        var pluginId: String = ""
        var storeName: String = ""
        val getKeys = mutableListOf<StoreKeys>()
        // Each tag-3 occurrence appends one decoded StoreKeys, so duplicates are kept and wire
        // order becomes list order. A repeated tag 1 or 2 keeps the last value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> pluginId = ProtoAdapter.STRING.decode(reader)
            2 -> storeName = ProtoAdapter.STRING.decode(reader)
            3 -> getKeys.add(StoreKeys.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return PluginStoreGetKeysRequest(
          pluginId = pluginId,
          storeName = storeName,
          getKeys = getKeys,
          unknownFields = unknownFields,
        )
      }

      // Each element goes through the redact of StoreKeys.ADAPTER, the strings stay, and the
      // unknown bytes are dropped.
      override fun redact(`value`: PluginStoreGetKeysRequest): PluginStoreGetKeysRequest =
          PluginStoreGetKeysRequest(
        pluginId = value.pluginId,
        storeName = value.storeName,
        getKeys = value.getKeys.redactElements(StoreKeys.ADAPTER),
        unknownFields = ByteString.EMPTY,
      )
    }
  }
}
