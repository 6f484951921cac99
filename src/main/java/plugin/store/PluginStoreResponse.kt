/*
 * Carries a plugin id, a store name and a list of PluginStoreItem messages, and converts them to
 * and from proto3 bytes with Wire. The nested adapter is the only path to and from bytes. Its
 * decode collects tags into local defaults and builds the message. Both encode methods and
 * encodedSize skip empty strings, hand list elements to PluginStoreItem.ADAPTER and add back any
 * unknown fields. equals, hashCode and toString cover the same values, and hashCode caches its
 * result in the base class.
 */
package plugin.store

import com.squareup.wire.FieldEncoding.LENGTH_DELIMITED
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

internal class PluginStoreResponse(
  /**
   * Identify the plugin.
   */
  @JvmField
  val plugin_id: String = "",
  /**
   * Identify the plugin store.
   */
  @JvmField
  val store_name: String = "",
  store_items: List<PluginStoreItem> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginStoreResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Built from the constructor argument with immutableCopyOf, and this property, not the argument,
   * is what equals, hashCode and the adapter read.
   */
  @JvmField
  val store_items: List<PluginStoreItem> = immutableCopyOf("store_items", store_items)

  // Builders are not supported for this message.
  override fun newBuilder(): Nothing = throw UnsupportedOperationException()

  override fun hashCode(): Int {
    var result = super.hashCode
    // Zero means not yet computed, so a hash that really comes out as zero is recomputed on each
    // call.
    if (result != 0) return result
    result = unknownFields.hashCode()
    result = result * 37 + plugin_id.hashCode()
    result = result * 37 + store_name.hashCode()
    result = result * 37 + store_items.hashCode()
    super.hashCode = result
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${sanitize(plugin_id)}"""
    result += """store_name=${sanitize(store_name)}"""
    // trimMargin drops the blank first and last lines and the margin bar, leaving one
    // store_items=[...] entry; an empty list is left out entirely.
    if (store_items.isNotEmpty()) result += """
        |store_items=$store_items
        """.trimMargin()
    return result.joinToString(
      separator = ", ",
      prefix = "PluginStoreResponse{",
      postfix = "}",
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginStoreResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    if (store_name != other.store_name) return false
    if (store_items != other.store_items) return false
    return true
  }

  private class PluginStoreResponseAdapter : ProtoAdapter<PluginStoreResponse>(LENGTH_DELIMITED,
      PluginStoreResponse::class, null, PROTO_3,
      null) {
    override fun decode(reader: ProtoReader): PluginStoreResponse {
      var plugin_id: String = ""
      var store_name: String = ""
      val store_items = mutableListOf<PluginStoreItem>()
      // Fields missing from the input keep the proto3 defaults set above; a repeated tag 1 or 2
      // overwrites the earlier value, while each tag 3 appends one more item.
      val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          1 -> plugin_id = STRING.decode(reader)
          2 -> store_name = STRING.decode(reader)
          3 -> store_items.add(PluginStoreItem.ADAPTER.decode(reader))
          else -> reader.readUnknownField(tag)
        }
      }
      return PluginStoreResponse(
        plugin_id = plugin_id,
        store_name = store_name,
        store_items = store_items,
        unknownFields = unknownFields
      )
    }

    override fun encode(writer: ProtoWriter, value: PluginStoreResponse) {
      if (value.plugin_id != "") STRING.encodeWithTag(writer, 1, value.plugin_id)
      if (value.store_name != "") STRING.encodeWithTag(writer, 2, value.store_name)
      // No emptiness check is needed, since an empty list adds no bytes, matching encodedSize.
      PluginStoreItem.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.store_items)
      writer.writeBytes(value.unknownFields)
    }

    /**
     * The reverse writer fills its buffer from the end, so fields go in descending tag order with
     * unknown fields first, and the finished bytes come out in the same order as the forward
     * encode.
     */
    override fun encode(writer: ReverseProtoWriter, value: PluginStoreResponse) {
      writer.writeBytes(value.unknownFields)
      PluginStoreItem.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.store_items)
      if (value.store_name != "") STRING.encodeWithTag(writer, 2, value.store_name)
      if (value.plugin_id != "") STRING.encodeWithTag(writer, 1, value.plugin_id)
      }

    /**
     * Must agree byte for byte with what encode writes, so the same default checks are repeated
     * here.
     */
    override fun encodedSize(value: PluginStoreResponse): Int {
      var size = value.unknownFields.size
      if (value.plugin_id != "") size += STRING.encodedSizeWithTag(1, value.plugin_id)
      if (value.store_name != "") size += STRING.encodedSizeWithTag(2, value.store_name)
      size += PluginStoreItem.ADAPTER.asRepeated().encodedSizeWithTag(3, value.store_items)
      return size
    }

    // Redaction is not supported for this message.
    override fun redact(value: PluginStoreResponse): PluginStoreResponse =
        throw UnsupportedOperationException()

  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PluginStoreResponse> = PluginStoreResponseAdapter()
  }
}
