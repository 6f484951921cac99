/*
 * Holds one enable-plugin reply with plugin_id and enabled_by strings, both defaulting to empty.
 * It is used both as a message of its own and as an element of EnablePluginsResponse.plugins. Its
 * ADAPTER is an EnablePluginResponseAdapter instance that the Message base receives at
 * construction.
 */
package plugin.store

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

class EnablePluginResponse(
    @JvmField val plugin_id: String = "",
    @JvmField val enabled_by: String = "",
    unknownFields: ByteString = ByteString.EMPTY
) : Message<EnablePluginResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw UnsupportedOperationException()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnablePluginResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    if (enabled_by != other.enabled_by) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      // Unknown fields are folded in first, then each string is multiplied in with 37, and the
      // result is cached in the base class unless it comes out as 0.
      result = unknownFields.hashCode()
      result = result * 37 + plugin_id.hashCode()
      result = result * 37 + enabled_by.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${sanitize(plugin_id)}"""
    result += """enabled_by=${sanitize(enabled_by)}"""
    return result.joinToString(prefix = "EnablePluginResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EnablePluginResponse> = EnablePluginResponseAdapter()
  }
}
