/*
 * Holds a plugin id and a staggered flag for a removal request and maps them to and from proto3
 * bytes with Wire. decode reads tag 1 as a string and tag 2 as a bool. Both encode paths and
 * encodedSize leave out any field still at its default, so a request with an empty id and a false
 * flag encodes to its unknown fields alone. equals and hashCode include unknownFields, so two
 * requests that differ only in unknown fields are not equal.
 */
package plugin.store

import com.squareup.wire.FieldEncoding.LENGTH_DELIMITED
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.sanitize
import okio.ByteString

internal class RemovePluginRequest(
  /**
   * Unique identifier that distinguishes the specified plugin for removal.
   */
  @JvmField
  val plugin_id: String = "",
  /**
   * Whether the removal is staggered.
   */
  @JvmField
  val staggered: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RemovePluginRequest, Nothing>(ADAPTER, unknownFields) {
  // Builders are not supported for this message.
  override fun newBuilder(): Nothing = throw UnsupportedOperationException()

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result != 0) return result
    // Values combine in a fixed order with multiplier 37; for instance, if unknownFields hashed to
    // 1 and plugin_id to 2 with staggered false (hash 1237), the result is (1 * 37 + 2) * 37 +
    // 1237 = 2680.
    result = unknownFields.hashCode()
    result = result * 37 + plugin_id.hashCode()
    result = result * 37 + staggered.hashCode()
    super.hashCode = result
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${sanitize(plugin_id)}"""
    // staggered is a plain Boolean, so unlike plugin_id it is printed without sanitize.
    result += """staggered=$staggered"""
    return result.joinToString(
      separator = ", ",
      prefix = "RemovePluginRequest{",
      postfix = "}",
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RemovePluginRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    if (staggered != other.staggered) return false
    return true
  }

  private class RemovePluginRequestAdapter : ProtoAdapter<RemovePluginRequest>(LENGTH_DELIMITED,
      RemovePluginRequest::class, null, PROTO_3,
      null) {
    override fun decode(reader: ProtoReader): RemovePluginRequest {
      var plugin_id: String = ""
      var staggered: Boolean = false
      val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          1 -> plugin_id = STRING.decode(reader)
          2 -> staggered = BOOL.decode(reader)
          else -> reader.readUnknownField(tag)
        }
      }
      return RemovePluginRequest(
        plugin_id = plugin_id,
        staggered = staggered,
        unknownFields = unknownFields
      )
    }

    override fun encode(writer: ProtoWriter, value: RemovePluginRequest) {
      if (value.plugin_id != "") STRING.encodeWithTag(writer, 1, value.plugin_id)
      // false is the proto3 default, so only true is written, and decoding a missing tag 2 gives
      // false back.
      if (value.staggered != false) BOOL.encodeWithTag(writer, 2, value.staggered)
      writer.writeBytes(value.unknownFields)
    }

    override fun encode(writer: ReverseProtoWriter, value: RemovePluginRequest) {
      writer.writeBytes(value.unknownFields)
      if (value.staggered != false) BOOL.encodeWithTag(writer, 2, value.staggered)
      if (value.plugin_id != "") STRING.encodeWithTag(writer, 1, value.plugin_id)
      }

    /**
     * For plugin_id "abc", staggered true and no unknown fields, tag 1 needs one key byte, one
     * length byte and three characters (5), and tag 2 needs one key byte and one value byte (2),
     * for a total of 7.
     */
    override fun encodedSize(value: RemovePluginRequest): Int {
      var size = value.unknownFields.size
      if (value.plugin_id != "") size += STRING.encodedSizeWithTag(1, value.plugin_id)
      if (value.staggered != false) size += BOOL.encodedSizeWithTag(2, value.staggered)
      return size
    }

    // Redaction is not supported for this message.
    override fun redact(value: RemovePluginRequest): RemovePluginRequest =
        throw UnsupportedOperationException()

  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RemovePluginRequest> = RemovePluginRequestAdapter()
  }
}
