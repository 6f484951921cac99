/*
 * Wraps a list of EnablePluginResponse entries as repeated message field 1 of a proto3 message,
 * for replies that report several enabled plugins at once. Each element is sized, written and read
 * through EnablePluginResponse.ADAPTER, so the companion ADAPTER nests one length-prefixed element
 * message per entry. Equality and hashing compare the stored list element by element, together
 * with the unknown fields.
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
import okio.ByteString

class EnablePluginsResponse(
    plugins: List<EnablePluginResponse> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY
) : Message<EnablePluginsResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * The list is stored through immutableCopyOf; every other member reads this field, and decode
   * passes in the list it built.
   */
  @JvmField
  val plugins: List<EnablePluginResponse> = immutableCopyOf("plugins", plugins)

  override fun newBuilder(): Nothing = throw UnsupportedOperationException()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnablePluginsResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (plugins != other.plugins) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + plugins.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Elements print through their own toString, and an empty list yields just
    // EnablePluginsResponse{}.
    if (plugins.isNotEmpty()) result += """plugins=$plugins"""
    return result.joinToString(prefix = "EnablePluginsResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EnablePluginsResponse> = object : ProtoAdapter<EnablePluginsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      EnablePluginsResponse::class, 
      null, 
      Syntax.PROTO_3, 
      null, 
      null
    ) {
      override fun encodedSize(`value`: EnablePluginsResponse): Int {
        var size = value.unknownFields.size
        // Each element costs a tag byte, a length prefix and its own encoded size: one entry that
        // sizes to 7 bytes is written as 1 + 1 + 7 = 9, and an empty list adds 0.
        size += EnablePluginResponse.ADAPTER.asRepeated().encodedSizeWithTag(1, value.plugins)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: EnablePluginsResponse) {
        EnablePluginResponse.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.plugins)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: EnablePluginsResponse) {
        writer.writeBytes(value.unknownFields)
        // Unknown fields go in before the list so that they land after it once the reversed bytes
        // are read forward.
        EnablePluginResponse.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.plugins)
      }

      override fun decode(reader: ProtoReader): EnablePluginsResponse {
        val plugins = mutableListOf<EnablePluginResponse>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Every tag 1 record decodes a full element and appends it, so repeated records become
            // separate entries and are never merged into one.
            1 -> plugins.add(EnablePluginResponse.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return EnablePluginsResponse(
          plugins = plugins,
          unknownFields = unknownFields
        )
      }

      // redactElements runs EnablePluginResponse.ADAPTER.redact on each entry, so unknown fields
      // are dropped at both levels while all strings stay.
      override fun redact(`value`: EnablePluginsResponse): EnablePluginsResponse = EnablePluginsResponse(
        plugins = value.plugins.redactElements(EnablePluginResponse.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
