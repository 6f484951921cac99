/*
 * Describes a deletion of keys from a named store of a plugin, as an immutable proto3 message of a
 * plugin id, a store name and a list of StoreKeys messages, together with its Wire adapter. Each
 * nested StoreKeys value is sized, written and read through StoreKeys.ADAPTER as its own tag-3
 * entry. The constructor stores the key list through immutableCopyOf. Decode builds that list
 * entry by entry and then constructs the request with any unknown bytes it met.
 */
package plugin.store

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

class PluginStoreDeleteKeysRequest(
  @JvmField
  val pluginId: String = "",
  @JvmField
  val storeName: String = "",
  deleteKeys: List<StoreKeys> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginStoreDeleteKeysRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Built from the constructor argument by immutableCopyOf; "delete_keys" names the proto field
   * for that helper.
   */
  @JvmField
  val deleteKeys: List<StoreKeys> = immutableCopyOf("delete_keys", deleteKeys)

  /**
   * No builder type exists, so this always throws AssertionError; create altered requests through
   * the constructor.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginStoreDeleteKeysRequest) return false
    // Unknown bytes count toward equality, and deleteKeys is compared element by element in order,
    // so reordered keys give an unequal request.
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    if (storeName != other.storeName) return false
    if (deleteKeys != other.deleteKeys) return false
    return true
  }

  override fun hashCode(): Int {
    // 0 marks the cached hash as unset, so a computed 0 is redone each time. The chain must
    // include the same fields as equals.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pluginId.hashCode()
      result = result * 37 + storeName.hashCode()
      result = result * 37 + deleteKeys.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${sanitize(pluginId)}"""
    result += """store_name=${sanitize(storeName)}"""
    // The key list is shown only when non-empty, and it is formatted by the list's own toString
    // rather than by sanitize.
    if (deleteKeys.isNotEmpty()) result += """delete_keys=$deleteKeys"""
    return result.joinToString(prefix = "PluginStoreDeleteKeysRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PluginStoreDeleteKeysRequest> = object : ProtoAdapter<PluginStoreDeleteKeysRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      PluginStoreDeleteKeysRequest::class, 
      null, 
      Syntax.PROTO_3, 
      null
    ) {
      // Must match encode byte for byte. For example, pluginId "p" costs 3 bytes and storeName
      // "kv" costs 4; with no keys and no unknown bytes the total is 7.
      override fun encodedSize(value: PluginStoreDeleteKeysRequest): Int {
        var size = value.unknownFields.size
        if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
        if (value.storeName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.storeName)
        // Each StoreKeys entry costs a tag, a length prefix and the size StoreKeys.ADAPTER reports
        // for it; an empty list adds 0.
        size += StoreKeys.ADAPTER.asRepeated().encodedSizeWithTag(3, value.deleteKeys)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PluginStoreDeleteKeysRequest) {
        // Fields holding their default value are not written.
        if (value.pluginId != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
        }
        if (value.storeName != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.storeName)
        }
        // The repeated field needs no emptiness check, because an empty list writes nothing, which
        // matches encodedSize.
        StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.deleteKeys)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: PluginStoreDeleteKeysRequest) {
        // The reverse writer takes the fields last to first.
        writer.writeBytes(value.unknownFields)
        // In the reverse pass the key list comes before the two strings, so that the finished
        // output puts it after them, as the forward encoder does.
        StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.deleteKeys)
        if (value.storeName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.storeName)
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
      }

      override fun decode(reader: ProtoReader): PluginStoreDeleteKeysRequest {
        var pluginId = ""
        var storeName = ""
        // Keys accumulate in the order their tag-3 entries appear on the wire.
        val deleteKeys = mutableListOf<StoreKeys>()
        val token = reader.beginMessage()
        while (true) {
          // -1 ends the loop at the message boundary. Repeated tags 1 or 2 keep their last value,
          // each tag 3 is decoded by StoreKeys.ADAPTER and appended, and other tags are stored as
          // unknown bytes.
          when (val tag = reader.nextTag()) {
            -1 -> break
            1 -> pluginId = ProtoAdapter.STRING.decode(reader)
            2 -> storeName = ProtoAdapter.STRING.decode(reader)
            3 -> deleteKeys.add(StoreKeys.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        // The unknown bytes are collected with the token from beginMessage, so only this message's
        // bytes are included.
        return PluginStoreDeleteKeysRequest(
          pluginId = pluginId,
          storeName = storeName,
          deleteKeys = deleteKeys,
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Only unknownFields is cleared; the id, the store name and the key list pass through
      // unchanged.
      override fun redact(value: PluginStoreDeleteKeysRequest): PluginStoreDeleteKeysRequest = PluginStoreDeleteKeysRequest(
        pluginId = value.pluginId,
        storeName = value.storeName,
        deleteKeys = value.deleteKeys,
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
